/*
 * Holds the active block list and the login queue as static fields, shared by every manager
 * instance and replaced whole by the setters. Two timed passes work over the list: one turns
 * flight on or off for each online survival player by range, the other counts down timed blocks
 * and destroys those at zero. Removal and filtered clears build new lists rather than editing the
 * live one, so a loop over the old list is not disturbed. Names that must lose flight while
 * offline map to a message type until DisableFlightOnLogin and GetOnJoinMessage read them and
 * RemoveFromDisableFlightOnLogin clears them.
 */
package brinelio.functionality;

import brinelio.Main;
import brinelio.data.MessageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public final class BrinelioManager
{
    private final Main _PLUGIN;
    /**
     * Static and swapped out by SetActiveFlyblocks, so hold no reference to it across calls.
     */
    private static ArrayList<Brinelio> _activeFlyblocks = new ArrayList<>();
    /**
     * Keyed by player name; a later entry for the same name overwrites the earlier message type.
     */
    private static HashMap<String, MessageType> _disableFlightOnJoin = new HashMap<>();
    // Synchronized, as the javax.swing Timer removes entries from the Swing event thread.
    public List<Player> excludeFromFallDamage = Collections.synchronizedList(new ArrayList<>());
    // UUIDs of players queued by the older join handler JoinEH, which nothing registers.
    public static ArrayList<String> offlinePlayers = new ArrayList<>();

    public BrinelioManager(Main pl)
    {
        _PLUGIN = pl;
    }

    public void TemporaryExcludeFallDamage(Player player)
    {
        // Works on the plugin's manager list, not necessarily this instance's.
        _PLUGIN.FLYBLOCKMANAGER.excludeFromFallDamage.add(player);
        // Fires once after 10 seconds. Adding the same player twice stores two entries and each
        // timer removes one, so protection lasts until the later timer.
        Timer timer = new Timer(10000, event ->
        {
            if(_PLUGIN.FLYBLOCKMANAGER.excludeFromFallDamage.contains(player))
            {
                _PLUGIN.FLYBLOCKMANAGER.excludeFromFallDamage.remove(player);
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    public void DistanceCheckRunnable()
    {
        for(Brinelio brinelio : GetActiveFlyblocks())
        {
            List<Player> onlineUsers = brinelio.GetOnlineUsers();
            for(Player onlineUser: onlineUsers)
            {
                // Each block is checked on its own, so a player listed on several blocks gets one
                // enable or disable per block, in list order.
                if(brinelio.PlayerIsInRange(onlineUser))
                {
                    _PLUGIN.EnableFlying(onlineUser);
                }
                else
                {
                    // Flight is removed silently while the player stays listed, so coming back
                    // into range re-enables it on the next pass.
                    _PLUGIN.DisableFlying(onlineUser.getName(), false, false, MessageType.None);
                }
            }
        }
    }

    /**
     * Destroy replaces the active list through RemoveActiveBrinelio instead of mutating it. This
     * loop keeps iterating the old list without a ConcurrentModificationException, so removal must
     * keep working that way.
     */
    public void UpdateFlyblocks()
    {
        for(Brinelio brinelio : GetActiveFlyblocks())
        {
            // Not necessary to check the duration left for infinite flyblocks
            if(brinelio.IsInfinite()) { continue; }

            int minutesLeft = brinelio.GetDurationLeft();
            // Zero and below count as expired; the countdown rounds up, so the last partial minute
            // still reads as 1.
            if(minutesLeft <= 0)
            {
                brinelio.Destroy();
            }
            else
            {
                // Writes the rounded minutes back so the stored value follows the countdown.
                brinelio.UpdateDurationLeft(minutesLeft);
            }
        }
    }

    public void SetDisableFlightOnJoinList(HashMap<String, MessageType> disableFlightOnJoinList)
    {
        _disableFlightOnJoin = disableFlightOnJoinList;
    }

    /**
     * Returns the live map, so a caller's changes affect the queue.
     */
    public HashMap<String, MessageType> GetDisableFlightOnJoinList()
    {
        return _disableFlightOnJoin;
    }

    public void AddToDisableFlightOnLogin(String playerName, MessageType messageType)
    {
        // The placeholder name is never queued.
        if(playerName.equals(_PLUGIN.CONFIGMANAGER.GetGuiItemName("noUsersLore")))
        {
            return;
        }
        _disableFlightOnJoin.put(playerName, messageType);
    }

    public void RemoveFromDisableFlightOnLogin(String playerName)
    {
        if(_disableFlightOnJoin.containsKey(playerName))
        {
            _disableFlightOnJoin.remove(playerName);
        }
    }

    public boolean DisableFlightOnLogin(String playerName)
    {
        return _disableFlightOnJoin.containsKey(playerName);
    }

    public String GetOnJoinMessage(String playerName)
    {
        // A name with no entry reads as None and yields an empty string; reading does not remove
        // the entry.
        MessageType messageType = _disableFlightOnJoin.get(playerName);
        if(messageType == null) { messageType = MessageType.None; }
        String message = "";

        switch(messageType)
        {
            case Expired ->
                    message = _PLUGIN.CONFIGMANAGER.GetMessage("expiredOffline");
            case Destroyed ->
                    message = _PLUGIN.CONFIGMANAGER.GetMessage("destroyedOffline");
            case Cleared ->
                    message = _PLUGIN.CONFIGMANAGER.GetMessage("clearedOffline");
            default ->{}
        }

        return message;
    }

    public boolean IsActiveBrinelio(Block block)
    {
        // Matches by Block equality, whoever owns it.
        return GetActiveFlyblocks().stream().anyMatch(fb -> fb.GetBlock().equals(block));
    }

    public Brinelio GetClosestBrinelioAsOwnerOrUser(Player player)
    {
        HashMap<Double, Brinelio> flyblocksByDistance = new HashMap<>();
        // Distances are HashMap keys, so blocks at exactly equal distance collapse to the last one
        // added. Returns null when the player owns or uses none in their world.
        GetActiveFlyblocks().stream().filter(f -> f.IsBrinelioOwner(player.getName()) || f.IsBrinelioUser(player.getName())).filter(f -> f.GetLocation().getWorld().equals(player.getWorld())).forEach(f -> flyblocksByDistance.put(f.GetLocation().distance(player.getLocation()), f));
        return _getClosestBrinelio(flyblocksByDistance);
    }

    private Brinelio _getClosestBrinelio(HashMap<Double, Brinelio> flyblocksByDistance)
    {
        Brinelio closestFb = null;
        // The first entry always replaces this start value, so it puts no cap on distance.
        // Example: {12.0 → A, 4.5 → B} returns B, and an empty map returns null.
        double lowestDistance = 1000000;
        for (Map.Entry<Double, Brinelio> entry : flyblocksByDistance.entrySet())
        {
            Double distance = entry.getKey();
            Brinelio fb = entry.getValue();
            if(closestFb == null)
            {
                closestFb = fb;
                lowestDistance = distance;
            }
            else
            {
                if(lowestDistance > distance)
                {
                    lowestDistance = distance;
                    closestFb = fb;
                }
            }
        }
        return closestFb;
    }

    public boolean HasActiveBrinelio(Player player)
    {
        // Only ownership counts; being a user of a block does not.
        for (Brinelio brinelio : GetActiveFlyblocks())
        {
            if (brinelio.GetOwnerName().equals(player.getName()))
            {
                return true;
            }
        }
        return false;
    }

    public Brinelio GetActiveBrinelio(Location location)
    {
        for (Brinelio brinelio : GetActiveFlyblocks())
        {
            // Location equality; null when no active block stands there.
            if (brinelio.GetLocation().equals(location))
            {
                return brinelio;
            }
        }
        return null;
    }

    public void ClearActiveFlyblocks()
    {
        // DeletePhysicalBlock leaves the list alone, so this loop runs over an unchanged list that
        // is replaced only after every block is cleared.
        GetActiveFlyblocks().forEach(fb ->
        {
            ArrayList<String> users = new ArrayList<>(List.of(fb.GetUsers()));
            users.add(fb.GetOwnerName());
            for(String user : users)
            {
                // Owner and users lose flight with the Cleared message.
                _PLUGIN.DisableFlying(user, true, true, MessageType.Cleared);
            }
            fb.DeletePhysicalBlock();
        });
        SetActiveFlyblocks(new ArrayList<>());
    }

    public void ClearActiveFlyblocks(String playerName)
    {
        ArrayList<Brinelio> activeFlyblocks = GetActiveFlyblocks();
        activeFlyblocks.stream().filter(fb -> fb.IsBrinelioOwner(playerName)).forEach(fb ->
        {
            ArrayList<String> users = new ArrayList<>(List.of(fb.GetUsers()));
            users.add(fb.GetOwnerName());
            for(String username : users)
            {
                _PLUGIN.DisableFlying(username, true, true, MessageType.Cleared);
            }
            fb.DeletePhysicalBlock();
        });
        // toList gives an unmodifiable list; wrapping it in an ArrayList keeps AddActiveBrinelio
        // able to add to the stored list.
        activeFlyblocks = new ArrayList<>(activeFlyblocks.stream().filter(fb -> !fb.IsBrinelioOwner(playerName)).toList());
        if(activeFlyblocks.size() == 0)
        {
            activeFlyblocks = new ArrayList<>();
        }
        SetActiveFlyblocks(activeFlyblocks);
    }

    public ArrayList<Brinelio> GetActiveFlyblocksAsOwnerOrUser(Player player)
    {
        ArrayList<Brinelio> flyblocks = new ArrayList<>();

        for (Brinelio brinelio : GetActiveFlyblocks())
        {
            String playerName = player.getName();
            boolean isOwner = brinelio.IsBrinelioOwner(playerName);
            boolean isUser = Arrays.stream(brinelio.GetUsers()).anyMatch(user -> user.equals(playerName));
            if(!isOwner && !isUser)
            {
                continue;
            }
            flyblocks.add(brinelio);
        }

        return flyblocks;
    }

    public void AddActiveBrinelio(Brinelio brinelio)
    {
        // Trims the user list to the configured limit before the block goes live, removing flight
        // from names cut off.
        brinelio.UpdateMaxUsers();
        _activeFlyblocks.add(brinelio);
    }

    public void SetActiveFlyblocks(ArrayList<Brinelio> activeFlyblocks)
    {
        _activeFlyblocks = activeFlyblocks;
    }

    public ArrayList<Brinelio> GetActiveFlyblocks()
    {
        return _activeFlyblocks;
    }

    public ArrayList<Brinelio> GetActiveFlyblocks(Player player)
    {
        // Owned blocks only, returned as a new list.
        return new ArrayList<>(GetActiveFlyblocks().stream().filter(fb -> fb.IsBrinelioOwner(player.getName())).toList());
    }

    public void RemoveActiveBrinelio(Brinelio brinelio)
    {
        Location brinelioLocation = brinelio.GetLocation();
        // Drops every entry whose location matches, so a different Brinelio object for the same
        // block is removed as well.
        ArrayList<Brinelio> activeFlyblocks = new ArrayList<>(GetActiveFlyblocks().stream().filter(fb -> !fb.GetLocation().equals(brinelioLocation)).toList());
        SetActiveFlyblocks(activeFlyblocks);
    }
}
