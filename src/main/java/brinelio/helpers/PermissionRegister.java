/*
 * Registers the plugin's permission nodes with the server's plugin manager. These are fixed nodes
 * such as brinelio.all, shop, clear, give, noPay and reload, plus numbered nodes for place and buy
 * levels and for adding users. Each node comes from its own factory method and is added only when
 * no permission with that name exists yet, so RegisterPermissions can run more than once.
 * PermissionChecker later scans the registered numbered nodes to work out a player's level.
 */
package brinelio.helpers;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.PluginManager;

public class PermissionRegister {
    /**
     * The highest place and buy level registered; PermissionChecker only sees registered nodes, so
     * it can't report a place or buy level above this.
     */
    private static int _maxAmountOfLevels = 28;
    /**
     * The highest add count registered, giving brinelio.add1 through brinelio.add14.
     */
    private static int _maxBrinelioUsers = 14;

    /**
     * Bukkit's addPermission throws IllegalArgumentException for a name that is already defined,
     * so every add is guarded by the registration check.
     */
    public static void RegisterPermissions() {
        PluginManager pluginManager = Bukkit.getServer().getPluginManager();
        
        if (!_permissionIsRegistered(pluginManager,"brinelio.all")) {
            pluginManager.addPermission(_createAllPermission());
        }

        if (!_permissionIsRegistered(pluginManager,"brinelio.placeAll")) {
            pluginManager.addPermission(_createPlaceAllPermission());
        }

        if (!_permissionIsRegistered(pluginManager,"brinelio.buyAll")) {
            pluginManager.addPermission(_createBuyAllPermission());
        }

        if (!_permissionIsRegistered(pluginManager,"brinelio.shop")) {
            pluginManager.addPermission(_createShopPermission());
        }

        if (!_permissionIsRegistered(pluginManager,"brinelio.breakOthersBlocks")) {
            pluginManager.addPermission(_createBreakOtherBlocksPermission());
        }

        if (!_permissionIsRegistered(pluginManager,"brinelio.clear")) {
            pluginManager.addPermission(_createClearPermission());
        }
        
        if (!_permissionIsRegistered(pluginManager,"brinelio.give")) {
            pluginManager.addPermission(_createGivePermission());
        }
        
        if (!_permissionIsRegistered(pluginManager,"brinelio.noPay")) {
            pluginManager.addPermission(_createNoPayPermission());
        }
        
        if (!_permissionIsRegistered(pluginManager,"brinelio.reload")) {
            pluginManager.addPermission(_createReloadPermission());
        }
        
        // Numbered nodes are checked one at a time, so a range that is partly registered is
        // completed without a clash.
        for (Permission placePerm: _createPlacePermissions(_maxAmountOfLevels)) {
            if (!_permissionIsRegistered(pluginManager,placePerm.getName())) {
                pluginManager.addPermission(placePerm);
            }
        }

        for (Permission buyPerm: _createBuyPermissions(_maxAmountOfLevels)) {
            if (!_permissionIsRegistered(pluginManager,buyPerm.getName())) {
                pluginManager.addPermission(buyPerm);
            }
        }

        for (Permission addPerm: _createAddPermissions(_maxBrinelioUsers)) {
            if (!_permissionIsRegistered(pluginManager,addPerm.getName())) {
                pluginManager.addPermission(addPerm);
            }
        }
    }
    
    private static boolean _permissionIsRegistered(PluginManager pluginManager, String permission) {
        return pluginManager.getPermission(permission) != null;
    }

    private static Permission _createAllPermission() {
        // Children set to true are granted along with brinelio.all. Reload and the numbered level
        // nodes are not included.
        HashMap<String, Boolean> children = new HashMap<String, Boolean>()
        {{
            put("brinelio.shop", true);
            put("brinelio.breakOthersBlocks", true);
            put("brinelio.placeAll", true);
            put("brinelio.buyAll", true);
            put("brinelio.noPay", true);
            put("brinelio.clear", true);
            put("brinelio.give", true);
        }};
        
        // PermissionDefault.OP grants the node to server operators without explicit assignment;
        // FALSE nodes go to no one unless granted.
        return new Permission("brinelio.all", "Gives access to all Brinelio commands", PermissionDefault.OP, children);
    }

    private static Permission _createShopPermission() {
        return new Permission("brinelio.shop", "Gives access to the Brinelio shop command", PermissionDefault.FALSE);
    }

    private static Permission _createPlaceAllPermission() {
        // PermissionChecker tests placeAll by name, so it needs no numbered children.
        return new Permission("brinelio.placeAll", "Permits the user to place Flyblocks of any level", PermissionDefault.FALSE);
    }

    private static Permission _createBuyAllPermission() {
        // Granting buyAll also grants shop through this child; double-brace initialization fills
        // the map inside an anonymous HashMap subclass.
        HashMap<String, Boolean> children = new HashMap<String, Boolean>() {{ put("brinelio.shop", true); }};
        
        return new Permission("brinelio.buyAll", "Permits the user to buy Flyblocks of any level", PermissionDefault.FALSE, children);
    }

    private static Permission _createClearPermission() {
        return new Permission("brinelio.clear", "Permits the user to place Flyblocks of any level", PermissionDefault.OP);
    }
    
    private static Permission _createGivePermission() {
        return new Permission("brinelio.give", "Permits the user to use the /brinelio give command", PermissionDefault.OP);
    }
    
    private static Permission _createNoPayPermission() {
        return new Permission("brinelio.noPay", "Lets to user acquire Flyblocks for free", PermissionDefault.FALSE);
    }

    private static Permission _createReloadPermission() {
        return new Permission("brinelio.reload", "Grants the user permission to reload the plugin", PermissionDefault.OP);
    }

    private static Permission _createBreakOtherBlocksPermission() {
        // With the OP default, operators can break other players' blocks unless the node is
        // explicitly denied.
        return new Permission("brinelio.breakOthersBlocks", "Lets to user break Flyblocks which he/she does not own", PermissionDefault.OP);
    }
    
    private static ArrayList<Permission> _createPlacePermissions(int maxAmountOfLevels) {
        ArrayList<Permission> permissions = new ArrayList<>();
        
        // Example: 28 yields brinelio.place1 through brinelio.place28.
        for (int i = 0; i < maxAmountOfLevels; i++) {
            permissions.add(_createPlacePermission(i + 1)); // 1 indexed
        }
        
        return permissions;
    }

    private static Permission _createPlacePermission(int level) {
        // The number follows the prefix with no separator, which is the form PermissionChecker
        // parses back by cutting off the prefix.
        return new Permission("brinelio.place" + level, "Permits the user to place Flyblocks up to level " + level, PermissionDefault.FALSE);
    }
    
    private static ArrayList<Permission> _createBuyPermissions(int maxAmountOfLevels) {
        ArrayList<Permission> permissions = new ArrayList<>();

        // Same pattern: 28 yields brinelio.buy1 through brinelio.buy28.
        for (int i = 0; i < maxAmountOfLevels; i++) {
            permissions.add(_createBuyPermission(i + 1)); // 1 indexed
        }

        return permissions;
    }

    private static Permission _createBuyPermission(int level) {
        return new Permission("brinelio.buy" + level, "Permits the user to buy Flyblocks up to level " + level, PermissionDefault.FALSE);
    }

    private static ArrayList<Permission> _createAddPermissions(int maxAmountOfLevels) {
        ArrayList<Permission> permissions = new ArrayList<>();

        for (int i = 0; i < maxAmountOfLevels; i++) {
            permissions.add(_createAddPermission(i + 1)); // 1 indexed
        }

        return permissions;
    }

    /**
     * Holding brinelio.add3 passes HasAddPermission for any level up to 3.
     */
    private static Permission _createAddPermission(int level) {
        return new Permission("brinelio.add" + level, "Permits the user to up to " + level + " users to his Brinelio", PermissionDefault.FALSE);
    }
}
