package brinelio.functionality;

import brinelio.Main;
import brinelio.data.LogLevel;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Command that opens the brinelio shop for a player
 */
public final class BrinelioShop implements CommandExecutor{

	private final Main _PLUGIN;

	/**
	 * Class constructor.
	 *
	 * @param plugin  Instance of the main plugin class.
	 */
	public BrinelioShop(Main plugin) {
		_PLUGIN = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// Only players can open the shop
		if (sender instanceof Player) {

			Player p = (Player) sender;

			// If the shop is disabled, warn the player
			if(_PLUGIN.SETTINGS.IsShopDisabled()) {
				// The disabled check comes before the permission check, so a player without
				// permission still sees shopDisabled rather than noShopPermission.
				String shopDisabledMessage = _PLUGIN.CONFIGMANAGER.GetMessage("shopDisabled");
				p.sendMessage(shopDisabledMessage);
				return false;
			}

			// If player doesn't have any permission, not even 'all',  send them a message saying so
			if (!p.hasPermission("brinelio.shop") && !p.hasPermission("brinelio.all")) {
				String noPermMessage = _PLUGIN.CONFIGMANAGER.GetMessage("noShopPermission");
				p.sendMessage(noPermMessage);
				return false;
			}

			// Open shop menu
			try {

				// An exception from building or opening the GUI is caught below, so the player
				// gets openShopError and the error is logged.
				Inventory shopGUI = _PLUGIN.USERINTERFACES.GetShopGUI();

				// Open the shopGUI for the player
				p.openInventory(shopGUI);

			} catch (Exception e) {
				e.printStackTrace();
				_PLUGIN.Log(LogLevel.ERROR, e.getMessage());
				p.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("openShopError"));
				_PLUGIN.Log(LogLevel.ERROR, "Exception occurred when a player tried opening the brinelio shop, contact developer");
			}
			return true;
		} else {
			// The console and other non-player senders get this fixed text, not a configured
			// message.
			sender.sendMessage("Only players can use this command");
		}

		// If statements and try/catch blocks did not return before hand. Make sure method returns a value
		return false;

	}
}
