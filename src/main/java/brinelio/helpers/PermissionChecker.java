/*
 * Answers permission checks for players and command senders. Each check accepts brinelio.all or a
 * specific node, and the level checks compare against the highest numbered node the player holds.
 * Levels are found by scanning the permissions registered with the server's plugin manager, so
 * only registered nodes, such as those PermissionRegister adds, count.
 */
package brinelio.helpers;

import brinelio.Main;

import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class PermissionChecker {
    private Main _plugin;
    private PluginManager _pluginManager;

    public PermissionChecker(Main plugin) {
        _plugin = plugin;
        _pluginManager = _plugin.getServer().getPluginManager();
    }

    public boolean HasBreakOthersBlocksPermission(Player player) {
        return player.hasPermission("brinelio.all") || player.hasPermission("brinelio.breakOthersBlocks");
    }

    public boolean HasClearPermission(Player player) {
        return player.hasPermission("brinelio.all") || player.hasPermission("brinelio.clear");
    }

    public boolean HasGivePermission(Player player) {
        return player.hasPermission("brinelio.all") || player.hasPermission("brinelio.give");
    }

    public boolean HasShopPermission(Player player) {
        // Holding any numbered buy node, brinelio.buy1 or higher, also gives shop access.
        return player.hasPermission("brinelio.all") || player.hasPermission("brinelio.buyAll") || player.hasPermission("brinelio.shop") || _getPlayersPermissionLevel(player, "brinelio.buy") >= 1;
    }

    public boolean HasPlacePermission(Player player, int level) {
        if (player.hasPermission("brinelio.all") || player.hasPermission("brinelio.placeAll")) return true;

        // Example: holding brinelio.place3 allows levels 1 to 3 and denies level 4.
        return _getPlayersPermissionLevel(player, "brinelio.place") >= level;
    }

    public boolean HasBuyPermission(Player player, int level) {
        if (player.hasPermission("brinelio.all") || player.hasPermission("brinelio.buyAll")) return true;

        return _getPlayersPermissionLevel(player, "brinelio.buy") >= level;
    }

    public boolean HasReloadPermission(CommandSender sender) {
        // brinelio.all is checked directly because it does not list reload among its children.
        return sender.hasPermission("brinelio.all") || sender.hasPermission("brinelio.reload");
    }

    public boolean HasAddPermission(Player player, int level) {
        boolean addPermissionRequired = _plugin.CONFIGMANAGER.GetAddPermissionRequired();
        
        // When the config does not require add permissions, every player passes whatever the
        // level.
        if (player.hasPermission("brinelio.all") || !addPermissionRequired) return true;

        return _getPlayersPermissionLevel(player, "brinelio.add") >= level;
    }
    
    public boolean HasNoPayPermission(Player player) {
        return player.hasPermission("brinelio.noPay") || player.hasPermission("brinelio.all");
    }

    /**
     * Returns the largest numeric suffix among the registered permissions under the prefix that
     * the player holds, or 0 if there are none. Example: holding brinelio.buy2 and brinelio.buy7
     * gives 7. The AtomicInteger is a mutable holder the lambda can update.
     */
    private int _getPlayersPermissionLevel(Player player, String permission) {
        AtomicInteger highestLevel = new AtomicInteger();

        _pluginManager.getPermissions().stream().filter(p -> p.getName().startsWith(permission)).forEach(p -> {
            if (player.hasPermission(p)) {
                // Everything after the permission prefix is the level, non-numeric suffixes are skipped
                String levelAsString = p.getName().substring(permission.length());

                try {
                    int level = Integer.parseInt(levelAsString);

                    // A suffix such as "All" from "brinelio.buyAll" under the prefix
                    // "brinelio.buy" fails to parse and is ignored.
                    if (level > highestLevel.get()) highestLevel.set(level);
                } catch (Exception ignored) {}
            }
        });

        return highestLevel.get();
    }
}
