/*
 * When a player flagged by DisableFlightOnLogin joins, this shields them from fall damage if they
 * are airborne, disables flying, sends the stored join message and then clears the flag.
 */
package brinelio.events;

import brinelio.Main;
import brinelio.data.MessageType;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public final class PlayerJoinEH implements Listener {
    private final Main _PLUGIN;
    public PlayerJoinEH(final Main pl) { _PLUGIN = pl; }
    @EventHandler
    public void JoinEvent(final PlayerJoinEvent e) {
        // The player-list name, not getName, is the key for the flag check, the join message and
        // the removal.
        final String playerName = e.getPlayer().getPlayerListName();
        if(!_PLUGIN.FLYBLOCKMANAGER.DisableFlightOnLogin(playerName)) {
            return;
        }
        final Player player = e.getPlayer();
        if(!player.isOnGround()) {
            _PLUGIN.FLYBLOCKMANAGER.TemporaryExcludeFallDamage(player);
        }
        _PLUGIN.DisableFlying(player.getName(), false, true, MessageType.None);
        player.sendMessage(_PLUGIN.FLYBLOCKMANAGER.GetOnJoinMessage(playerName));
        _PLUGIN.FLYBLOCKMANAGER.RemoveFromDisableFlightOnLogin(playerName);
    }
}
