/*
 * Routes /brinelio subcommands to private handlers: no argument or "shop" opens the shop GUI, and
 * "reload", "locations", "give" and "clear" have their own handlers. Each handler checks the
 * sender type and permission first, then the argument shape, and only then acts. Replies are taken
 * from CONFIGMANAGER with %placeholders% replaced. The give path runs a chain of validation
 * helpers before it builds the item, so the parse in executeGiveCommand works on a level already
 * checked to be in range.
 */
package brinelio.commands;

import brinelio.Main;
import brinelio.data.LogLevel;
import brinelio.functionality.Brinelio;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Executor for /brinelio. It returns true whenever the input was handled, including denied or
 * invalid cases, so Bukkit's usage text appears only for unknown subcommands.
 */
public class BrinelioCommand implements CommandExecutor
{
    // ======================================
    // =============== PROPERTIES ===========
    // ======================================

    private final Main _PLUGIN;

    // ======================================
    // ================ METHODS =============
    // ======================================

    public BrinelioCommand(Main plugin)
    {
        // The plugin supplies config messages, permission checks and the flyblock managers used by
        // every handler.
        _PLUGIN = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String label, @NotNull String[] args)
    {
        // A bare /brinelio behaves the same as /brinelio shop.
        if (args.length == 0) return executeOpenShopCommand(commandSender);

        // Matching is case-sensitive, so "Reload" falls through to default.
        switch (args[0])
        {
            case "reload": return executeReloadCommand(commandSender);
            case "locations": return executeLocationCommand(commandSender);
            case "give": return executeGiveCommand(commandSender, args);
            case "clear": return executeClearCommand(commandSender, args);
            case "shop": return executeOpenShopCommand(commandSender);
            default: return false;
        }
    }

    private boolean executeReloadCommand(CommandSender sender)
    {
        if (!_PLUGIN.PERMISSIONCHECKER.HasReloadPermission(sender))
        {
            String noPermMessage = _PLUGIN.CONFIGMANAGER.GetMessage("noReloadPerm");
            sender.sendMessage(noPermMessage);
            return true;
        }

        // The shop flag is reset before config reloads; without an economy the shop stays off.
        _PLUGIN.SETTINGS.SetShopDisabled(_PLUGIN.econ == null);

        // ReloadConfig runs before CONFIGMANAGER.Load, and the update check is repeated just as on
        // enable.
        _PLUGIN.ReloadConfig();
        _PLUGIN.CONFIGMANAGER.Load();
        _PLUGIN.CheckForUpdate();

        // A console sender gets only the log line, while a player sender gets both the chat
        // message and the log line.
        if (sender instanceof Player) sender.sendMessage(ChatColor.GRAY + "Reloaded Brinelio plugin");
        _PLUGIN.Log(LogLevel.INFO, "Reloaded Brinelio plugin");

        return true;
    }

    private boolean executeOpenShopCommand(CommandSender sender)
    {
        // _isPlayerCheck has already told a non-player sender why the command was refused.
        if (!_isPlayerCheck(sender))
        {
            return true;
        }

        Player p = (Player) sender;

        // The disabled check comes before the permission check, so while the shop is off every
        // player sees shopDisabled, with or without permission.
        if (_PLUGIN.SETTINGS.IsShopDisabled())
        {
            String shopDisabledMessage = _PLUGIN.CONFIGMANAGER.GetMessage("shopDisabled");
            p.sendMessage(shopDisabledMessage);
            return true;
        }

        if (!_PLUGIN.PERMISSIONCHECKER.HasShopPermission(p))
        {
            String noPermMessage = _PLUGIN.CONFIGMANAGER.GetMessage("noShopPerm");
            p.sendMessage(noPermMessage);
            return true;
        }

        // Any exception from building or opening the GUI is logged with its stack trace, and the
        // player gets openShopError instead.
        try
        {
            Inventory shopGUI = _PLUGIN.USERINTERFACES.GetShopGUI();
            p.openInventory(shopGUI);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            _PLUGIN.Log(LogLevel.ERROR, e.getMessage());
            p.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("openShopError"));
            _PLUGIN.Log(LogLevel.ERROR,"Exception occurred when a player tried opening the brinelio shop, contact developer");
        }

        return true;
    }

    private boolean executeClearCommand(CommandSender commandSender, String[] args)
    {
        // Only players are permission-checked here, because the pattern variable p binds only for
        // a Player. Console senders go straight to argument checks.
        if (commandSender instanceof Player p && !_PLUGIN.PERMISSIONCHECKER.HasClearPermission(p))
        {
            p.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("noClearPerm"));
            return true;
        }

        // Exactly one argument must follow "clear". For example, "/brinelio clear" and "/brinelio
        // clear a b" both get the usage message.
        if (args.length != 2)
        {
            _PLUGIN.SendInvalidCommandUsageMessage(commandSender, "/brinelio clear <player>");
            return true;
        }

        String message;

        // "-1" and "all" both clear every active brinelio. Any other value is passed on as a
        // player name without being looked up.
        if (args[1].equals("-1") || args[1].equals("all"))
        {
            _PLUGIN.FLYBLOCKMANAGER.ClearActiveFlyblocks();
            message = _PLUGIN.CONFIGMANAGER.GetMessage("removedAll");
        }
        else
        {
            _PLUGIN.FLYBLOCKMANAGER.ClearActiveFlyblocks(args[1]);
            message = _PLUGIN.CONFIGMANAGER.GetMessage("removedSpecific");
            // %user% is filled with the name exactly as typed.
            message = message.replace("%user%", args[1]);
        }

        commandSender.sendMessage(message);
        return true;
    }

    private boolean executeGiveCommand(CommandSender sender, String[] args)
    {
        // Validation fully precedes use: the parseInt below cannot throw, because
        // _givenLevelIsValid already parsed the same string.
        if (!_givePermissionIsValid(sender)) return true;
        if (!_giveArgsAreValid(args, sender)) return true;

        String playerName = args[1];
        Player player = Bukkit.getPlayerExact(ChatColor.stripColor(playerName));
        int level = Integer.parseInt(args[2]);
        // The item is built with the name as typed, while the player lookup above strips color
        // codes first.
        ItemStack fb = _PLUGIN.FLYBLOCKHELPER.GetBrinelioItemStack(level, playerName);

        assert player != null;
        // Capacity is checked before addItem, so with a full inventory nothing is given and only
        // the sender is told.
        if (!_PLUGIN.CanItemBeAdded(player.getInventory(), fb))
        {
            sender.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("receiverInventoryFull"));
            return true;
        }

        player.getInventory().addItem(fb);

        String receiverMessage = _PLUGIN.CONFIGMANAGER.GetMessage("flyblockgivenreceiver");
        // In the receiver's message %user% is the sender's name, and in the sender's message below
        // it is the target name as typed.
        receiverMessage = receiverMessage.replace("%level%", args[2]);
        receiverMessage = receiverMessage.replace("%user%", sender.getName());
        player.sendMessage(receiverMessage);

        String senderMessage = _PLUGIN.CONFIGMANAGER.GetMessage("flyblockgivensender");
        senderMessage = senderMessage.replace("%level%", args[2]);
        senderMessage = senderMessage.replace("%user%", playerName);
        sender.sendMessage(senderMessage);

        return true;
    }

    private boolean executeLocationCommand(CommandSender sender)
    {
        if (!_isPlayerCheck(sender))
        {
            return true;
        }

        Player player = (Player) sender;

        if (!_PLUGIN.FLYBLOCKMANAGER.HasActiveBrinelio(player))
        {
            player.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("noFlyblocksFound"));
            return true;
        }

        // One foundAt message is sent per brinelio, with integer block coordinates such as "x: 10
        // y: 64 z: -3".
        ArrayList<Brinelio> flyblocks = _PLUGIN.FLYBLOCKMANAGER.GetActiveFlyblocks(player);

        for (Brinelio brinelio : flyblocks)
        {
            String message = _PLUGIN.CONFIGMANAGER.GetMessage("foundAt");

            Location fbLocation = brinelio.GetLocation();
            String coordinates ="x: " + fbLocation.getBlockX() + " y: " + fbLocation.getBlockY() + " z: " + fbLocation.getBlockZ();
            message = message.replace("%coordinates%", coordinates);

            player.sendMessage(message);
        }

        return true;
    }

    private boolean _givePermissionIsValid(CommandSender sender)
    {
        // Non-player senders such as the console always pass this check.
        if (sender instanceof Player && !_PLUGIN.PERMISSIONCHECKER.HasGivePermission((Player) sender))
        {
            String message = _PLUGIN.CONFIGMANAGER.GetMessage("noGivePerm");
            sender.sendMessage(message);
            return false;
        }

        return true;
    }

    private boolean _giveArgsAreValid(String[] args, CommandSender sender)
    {
        // args[0] is "give", so exactly a player name and a level must follow.
        if (args.length != 3)
        {
            _PLUGIN.SendInvalidCommandUsageMessage(sender, "/brinelio give <player> <level>");
            return false;
        }

        // The player is checked before the level, so only the first failing problem is reported.
        if (!_givenPlayerIsValid(args[1], sender)) return false;
        if (!_givenLevelIsValid(args[2], sender)) return false;

        return true;
    }

    private boolean _givenPlayerIsValid(String arg, CommandSender sender)
    {
        if (!_PLUGIN.IsPlayerOnlineByName(arg))
        {
            sender.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("invalidPlayer"));
            return false;
        }

        return true;
    }

    private boolean _givenLevelIsValid(String arg, CommandSender sender)
    {
        int givenLevel;

        // Rejects non-integers such as "abc" and "3.5", and values outside int range such as
        // "99999999999", with the usage message.
        try {givenLevel = Integer.parseInt(arg);}
        catch (Exception e)
        {
            _PLUGIN.SendInvalidCommandUsageMessage(sender, "/brinelio give <player> <level>");
            return false;
        }

        int amountOfLevelsToSell = _PLUGIN.CONFIGMANAGER.GetLevelsToSell();

        // The level must lie in 1 to GetLevelsToSell inclusive. With 5 levels, "0" and "6" are
        // rejected and %highestLevel% reads 5. If GetLevelsToSell returns 0, every level is
        // rejected.
        if (givenLevel < 1 || givenLevel > amountOfLevelsToSell)
        {
            String message = _PLUGIN.CONFIGMANAGER.GetMessage("invalidGiveLevel");
            message = message.replace("%highestLevel%", Integer.toString(amountOfLevelsToSell));
            sender.sendMessage(message);
            return false;
        }

        return true;
    }

    /**
     * The refusal message is sent here, so callers only need to return when this is false.
     */
    private boolean _isPlayerCheck(CommandSender sender)
    {
        if (!(sender instanceof Player))
        {
            sender.sendMessage(_PLUGIN.CONFIGMANAGER.GetMessage("onlyPlayersCanUse"));
            return false;
        }

        return true;
    }
}
