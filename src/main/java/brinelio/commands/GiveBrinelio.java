package brinelio.commands;

import brinelio.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * This class is to handle the logic when using the /giveBrinelio <player> <level> command.
 */
public class GiveBrinelio implements CommandExecutor
{
    private final Main _PLUGIN;


    /**
     * This constructor takes in the Main class.
     * @param plugin - The plugin's Main class
     */
    public GiveBrinelio(Main plugin)
    {
        _PLUGIN = plugin;
    }


    /**
     * This method overrides the onCommand method from the CommandExecutor interface.
     * This method handles all of the logic when the player uses the /giveBrinelio command.
     * @param sender - The person whom called the command
     * @param cmd - The command object
     * @param label - the alias of the command, in case it is altered
     * @param args - The command arguments
     * @return boolean
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        // if the permissions to use the command aren't valid,
        // return false
        if (!_permissionIsValid(sender))
        {
            // _permissionIsValid has already told the sender why.
            return false;
        }

        // if the arguments are not valid, return false
        if (!_argsAreValid(args, sender))
        {
            // After this, args holds exactly two entries, the name passed the online check and
            // args[1] parses to a level within 1..amountOfLevelsToSell.
            return false;
        }

        // get the player who is receiving the brinelio
        final String playerName = args[0];
        // Colour codes are stripped only for the lookup; playerName keeps them for the item and
        // the sender's message.
        Player player = Bukkit.getPlayerExact(ChatColor.stripColor(playerName));

        // get the brinelio level
        int level = Integer.parseInt(args[1]);

        // get the brinelio item using the given level
        // and potential receivers name
        ItemStack fb = _PLUGIN.FLYBLOCKHELPER.GetBrinelioItemStack(level, playerName);

        // Assertions run only with -ea; otherwise a null player fails at the next line.
        assert player != null;
        // if the player cannot hold the brinelio in his inventory then return false
        if (!_PLUGIN.CanItemBeAdded(player.getInventory(), fb))
        {
            // Capacity is checked before adding, so nothing is given when there is no room; the
            // sender, not the receiver, is told.
            sender.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("receiverInventoryFull"));
            return false;
        }

        // add the brinelio to the player
        player.getInventory().addItem(fb);

        // send message to receiver
        String receiverMessage = _PLUGIN.CONFIGMANAGER.GetMessage("flyblockgivenreceiver");
        // The raw argument text is shown, so "03" appears as "03" even though the level parsed is
        // 3.
        receiverMessage = receiverMessage.replace("%level%", args[1]);
        receiverMessage = receiverMessage.replace("%user%", sender.getName());
        player.sendMessage(receiverMessage);

        // send message to sender
        String senderMessage = _PLUGIN.CONFIGMANAGER.GetMessage("flyblockgivensender");
        senderMessage = senderMessage.replace("%level%", args[1]);
        // The name is shown as typed, including any colour codes.
        senderMessage = senderMessage.replace("%user%", playerName);
        sender.sendMessage(senderMessage);

        return true;
    }


    /**
     * This method verifies if the permissions are correct and valid to use the command.
     * @param sender - The person whom called the command
     * @return boolean
     */
    private boolean _permissionIsValid(CommandSender sender)
    {
        // if the sender is a player and the player doesn't have the
        // proper permissions to use this command, return false
        if (sender instanceof Player
                && !sender.hasPermission("brinelio.give")
                && !sender.hasPermission("brinelio.all"))
        {
            // Only players are checked; the console and other non-player senders always pass.
            String message = _PLUGIN.CONFIGMANAGER.GetMessage("noGivePerm");
            sender.sendMessage(message);
            return false;
        }

        return true;
    }


    /**
     * This method verifies if the arguments are valid to use the command.
     * @param args - The command arguments
     * @param sender - The person whom called the command
     * @return boolean
     */
    private boolean _argsAreValid(String[] args, CommandSender sender)
    {
        // if total args aren't 2 then it is not the correct usage of the command
        // and return false
        if (args.length != 2)
        {
            // Any count other than two, including none, shows the usage.
            _PLUGIN.SendInvalidCommandUsageMessage(sender, "/giveflyblock <player> <level>");
            return false;
        }

        // if the player given isn't online or isn't a player, return false
        if (!_givenPlayerIsValid(args[0], sender))
        {
            return false;
        }

        // if the given level isn't valid, return false
        return _givenLevelIsValid(args[1], sender);
    }


    /**
     * This method verifies if the player given is valid to use the command.
     * @param arg - The command argument, in this case it is going to be the player name
     * @param sender - The person whom called the command
     * @return boolean
     */
    private boolean _givenPlayerIsValid(String arg, CommandSender sender)
    {
        // if the player given isn't online or isn't a player, return false
        if (!_PLUGIN.IsPlayerOnlineByName(arg))
        {
            sender.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("invalidPlayer"));
            return false;
        }

        return true;
    }


    /**
     * This method verifies if the level given is valid to use the command.
     * @param arg - The command argument, in this case it is going to be the level to give
     * @param sender - The person whom called the command
     * @return boolean
     */
    private boolean _givenLevelIsValid(String arg, CommandSender sender)
    {
        int givenLevel;

        // if some error is thrown, that means the argument given is not an integer
        // and since it cannot be parsed then it wasn't a valid command usage and return false
        try
        {
            // Non-numeric text or a value outside int range, e.g. "abc" or "3000000000", throws
            // and is treated as bad usage.
            givenLevel = Integer.parseInt(arg);
        }
        catch (Exception e)
        {
            _PLUGIN.SendInvalidCommandUsageMessage(sender, "/giveflyblock <player> <level>");
            return false;
        }

        // get the amount of levels to sell
        int amountOfLevelsToSell = _PLUGIN.CONFIG.getInt("amountOfLevelsToSell");

        // if the given level is less than 1 or greater than the amount of levels to sell,
        // that means it was not a valid given level and return false
        if (givenLevel < 1 || givenLevel > amountOfLevelsToSell)
        {
            // The range is inclusive: with amountOfLevelsToSell 5, levels 1 to 5 pass while 0 and
            // 6 fail; a setting of 0 or less rejects every level.
            String message = _PLUGIN.CONFIGMANAGER.GetMessage("invalidGiveLevel");
            message = message.replace("%highestLevel%", Integer.toString(amountOfLevelsToSell));
            sender.sendMessage(message);
            return false;
        }

        return true;
    }
}
