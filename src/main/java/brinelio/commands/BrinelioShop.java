package brinelio.commands;

import brinelio.Main;
import brinelio.data.LogLevel;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * This class is used to handle the logic when using the /brinelioShop command.
 */
public final class BrinelioShop implements CommandExecutor
{
    private final Main _PLUGIN;


    /**
     * This constructor takes in the Main class instance.
     * @param plugin - This plugin's Main class instance
     */
    public BrinelioShop(Main plugin)
    {
        _PLUGIN = plugin;
    }


    /**
     * This method is automatically ran, and is responsible to respond to the user for sending in a command.
     * This handles all the logic when using /brinelioShop
     * @param sender - The person whom called the command
     * @param cmd - The command object
     * @param label - The alias of the command, in case it is altered
     * @param args - The command arguments
     * @return boolean
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        // If the sender is not a player return and inform
        if (!(sender instanceof Player p))
        {
            sender.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("onlyPlayersCanUse"));
            // Returning false also makes Bukkit send the command's usage text.
            return false;
        }

        // If the shop is disabled, tell the player
        if (_PLUGIN.SETTINGS.IsShopDisabled())
        {
            String shopDisabledMessage = _PLUGIN.CONFIGMANAGER.GetMessage("shopDisabled");
            p.sendMessage(shopDisabledMessage);
            // The disabled check runs before the permission check, so even permitted players get
            // only the disabled message.
            return false;
        }

        // IF the player doesn't have the correct permissions,
        // tell the player they don't have the permissions to use this command
        if (!p.hasPermission("brinelio.shop")
                && !p.hasPermission("brinelio.all"))
        {
            // Reached only when the player holds neither brinelio.shop nor brinelio.all; either
            // one grants access.
            String noPermMessage = _PLUGIN.CONFIGMANAGER.GetMessage("noShopPerm");
            p.sendMessage(noPermMessage);
            return false;
        }

        // try to open the shop gui, log and inform the player if an error is thrown
        try
        {
            // gets the shop GUI and opens it
            Inventory shopGUI = _PLUGIN.USERINTERFACES.GetShopGUI();
            // Building the GUI sits inside the try so a failure in it is caught and reported
            // instead of reaching the command dispatcher.
            p.openInventory(shopGUI);
        }
        catch (Exception e)
        {
            // The exception is logged twice and the player is informed, but it is not rethrown.
            e.printStackTrace();
            _PLUGIN.Log(LogLevel.ERROR, e.getMessage());
            p.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("openShopError"));
            _PLUGIN.Log(LogLevel.ERROR,
                        "Exception occurred when a player tried opening the brinelio shop, contact developer");
        }
        return true;
    }
}
