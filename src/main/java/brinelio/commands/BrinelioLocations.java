package brinelio.commands;

import brinelio.Main;
import brinelio.functionality.Brinelio;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * This class is to handle the logic when using the /brinelioLocations command.
 */
public class BrinelioLocations implements CommandExecutor
{
    private final Main _PLUGIN;


    /**
     * This constructor takes in the Main class.
     * @param plugin - The plugin's Main class
     */
    public BrinelioLocations(Main plugin)
    {
        _PLUGIN = plugin;
    }


    /**
     * This method overrides the onCommand method from the CommandExecutor interface.
     * This method handles all of the logic when the player uses the /brinelioLocations command.
     * @param sender - The person whom called the command
     * @param cmd - The command object
     * @param label - the alias of the command, in case it is altered
     * @param args - The command arguments
     * @return boolean
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        // if the sender is not a player, return
        if(!(sender instanceof Player player))
        {
            sender.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("onlyPlayersCanUse"));
            // Returning false makes Bukkit also send the command's usage text from plugin.yml
            // after this message.
            return false;
        }

        // if the player has no flyblocks, return
        if(!_PLUGIN.FLYBLOCKMANAGER.HasActiveBrinelio(player))
        {
            player.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("noFlyblocksFound"));
            // Returning true here suppresses Bukkit's usage text, since the command was used
            // correctly.
            return true;
        }

        // gets the player's flyblocks
        ArrayList<Brinelio> flyblocks =_PLUGIN.FLYBLOCKMANAGER.GetActiveFlyblocks(player);

        // loop over the brinelio and get their locations
        // and send the message to the player
        for (Brinelio activeBrinelio : flyblocks)
        {
            String message = _PLUGIN.CONFIGMANAGER.GetMessage("foundAt");
            Location fbLocation = activeBrinelio.GetLocation();

            // Block coordinates are floored integers, e.g. x 10.7, y 64.0, z -3.2 gives "x: 10 y:
            // 64 z: -4".
            String coordinates = "x: " + fbLocation.getBlockX() + " y: " + fbLocation.getBlockY() + " z: " + fbLocation.getBlockZ();
            message = message.replace("%coordinates%", coordinates);

            // One chat line is sent per active brinelio.
            player.sendMessage(message);
        }
        return true;
    }
}
