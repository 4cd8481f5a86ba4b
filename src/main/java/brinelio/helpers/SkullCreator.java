/*
 * Builds player-head items for a player given by name, as an online Player or as an OfflinePlayer.
 * A name lookup uses the online player when the plugin reports that name online, and otherwise the
 * offline record. Both routes then copy that player's profile onto a new head. If the head has no
 * meta, the plugin supplies a plain head named after the player instead.
 */
package brinelio.helpers;

import brinelio.Main;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.jetbrains.annotations.NotNull;

public class SkullCreator {
    private final Main _PLUGIN;

    public SkullCreator(Main plugin) {_PLUGIN = plugin;}

    //Returns a skull with a given name
    public ItemStack GetPlayerSkull(String playerName) {
        if (_PLUGIN.IsPlayerOnlineByName(playerName)) {
            Player player = Bukkit.getPlayerExact(playerName);

            // getPlayerExact returns null unless the name matches exactly, so the plugin's online
            // check does not guarantee a Player here.
            if (player == null) return _PLUGIN.GetNamedItemStack(Material.PLAYER_HEAD, playerName);
            else return GetPlayerSkull(player);
        } else {
            OfflinePlayer player = Bukkit.getOfflinePlayer(playerName);

            if (player == null) return _PLUGIN.GetNamedItemStack(Material.PLAYER_HEAD, playerName);
            else return GetPlayerSkull(player);
        }
    }

    //Returns a skull from an online player
    public ItemStack GetPlayerSkull(@NotNull Player player) {
        ItemStack playerSkull = _getPlayerSkull(player.getPlayerProfile());

        if (playerSkull != null) return playerSkull;

        // Label used on the fallback head when getName returns null.
        String playerName = "Name not found";
        if (player.getName() != null) playerName = player.getName();
        return _PLUGIN.GetNamedItemStack(Material.PLAYER_HEAD, playerName);
    }

    public ItemStack GetPlayerSkull(@NotNull OfflinePlayer offlinePlayer) {
        ItemStack playerSkull = _getPlayerSkull(offlinePlayer.getPlayerProfile());

        if (playerSkull != null) return playerSkull;

        String playerName = "Name not found";
        if (offlinePlayer.getName() != null) playerName = offlinePlayer.getName();
        return _PLUGIN.GetNamedItemStack(Material.PLAYER_HEAD, playerName);
    }

    /**
     * Returns null only when the new head has no item meta, which callers take as the signal to
     * build a named head instead.
     */
    private ItemStack _getPlayerSkull(PlayerProfile playerProfile) {
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();

        if (meta == null) return null;

        meta.setOwnerProfile(playerProfile);

        skull.setItemMeta(meta);
        skull.setDurability((short) 3);
        return skull;
    }
}
