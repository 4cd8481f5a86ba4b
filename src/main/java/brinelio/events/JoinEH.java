/*
 * On player join, looks up the player's UUID string in the shared BrinelioManager.offlinePlayers
 * list; each match disables flight, sends an expiry notice and removes that entry.
 */
package brinelio.events;

import brinelio.functionality.BrinelioManager;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinEH implements Listener {
	@EventHandler
	public void joinEvent(PlayerJoinEvent e) {
		for (int i = 0; i < BrinelioManager.offlinePlayers.size(); i++) {
			// Entries are compared as plain strings, so the list must hold UUIDs in their toString
			// form to match.
			if (BrinelioManager.offlinePlayers.get(i).equals(e.getPlayer().getUniqueId().toString())) {
				Player p = e.getPlayer();
				p.setAllowFlight(false);
				p.setFlying(false);
				p.sendMessage(ChatColor.GRAY + "Your" + ChatColor.GOLD + " brinelio" + ChatColor.GRAY + " has expired and has been destroyed");
				BrinelioManager.offlinePlayers.remove(i);
				// The next entry moved into index i, so it is checked next.
				i--;
			}
		}
	}
}
