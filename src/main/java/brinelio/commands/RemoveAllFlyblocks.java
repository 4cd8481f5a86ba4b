package brinelio.commands;

import brinelio.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * This is a class representing a listener for remove all flyblocks command.
 */
public class RemoveAllFlyblocks implements CommandExecutor
{
    private final Main _PLUGIN;


    public RemoveAllFlyblocks(Main plugin)
    {
        _PLUGIN = plugin;
    }


    /**
     * This method executes the command.
     * @param commandSender - the commandSender
     * @param command - the command
     * @param label - the label
     * @param args - the commands arguments
     * @return - boolean
     */
    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label,
            @NotNull String[] args)
    {
        // if the sender is a player and they don't have the proper permissions to run this command,
        // tell them and return false
        if (commandSender instanceof Player p
                && !p.hasPermission("brinelio.removeAll")
                && !p.hasPermission("brinelio.all"))
        {
            // Only players are checked; the console always passes.
            p.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("noClearPerm"));
            return false;
        }

        String message;

        // if there are no args, clear ALL flyblocks
        // and tell the user it was done
        if (args.length == 0)
        {
            // With no arguments this clears every player's active flyblocks, not just the
            // sender's.
            _PLUGIN.FLYBLOCKMANAGER.ClearActiveFlyblocks();

            message = _PLUGIN.CONFIGMANAGER.GetMessage("removedAll");
        }
        else if (args.length < 1)
        {
            // never reached, since zero args are handled above
            _PLUGIN.SendInvalidCommandUsageMessage(commandSender, "/removeallflyblocks <player>");
            return false;
        }
        // if there's at least 1 arg, clear ALL flyblocks of the player given
        // and tell the user it was done
        else
        {
            // Only the first argument is used and further ones are ignored; the name goes in as
            // typed, with no online check.
            _PLUGIN.FLYBLOCKMANAGER.ClearActiveFlyblocks(args[0]);

            message = _PLUGIN.CONFIGMANAGER.GetMessage("removedSpecific");
            message = message.replace("%user%", args[0]);
        }

        commandSender.sendMessage(message);
        // Both paths return true, so Bukkit never adds usage text after a successful removal.
        return true;
    }
}
