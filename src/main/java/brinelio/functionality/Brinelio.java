/*
 * Keeps one placed block's flight grant (owner, user list, range and countdown), read from block
 * metadata on construction and written back on each change. The manager's timed loops drive it.
 * UpdateEndTime turns the stored minutes into an end time in epoch seconds, GetDurationLeft counts
 * down from that time, and UpdateDurationLeft stores the rounded minutes again. User changes
 * rewrite fbUsers as names joined by ", " and can remove flight from those dropped. Offline
 * players are deferred to a login queue in the manager. Destroy and DisableFlightForEveryone send
 * flight removal through the plugin for each listed user plus the owner.
 */
package brinelio.functionality;

import brinelio.Main;
import brinelio.data.LogLevel;
import brinelio.data.MessageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

/**
 * Wraps a placed block whose state lives in block metadata (fbOwner, fbOwnerUUID, fbLevel,
 * fbRange, fbUsers, fbDurationLeft, fbIsInfinite). Every setter writes both the field and the
 * metadata, so a new Brinelio built from the same block reads the same state.
 */
public final class Brinelio
{
    private final Main _PLUGIN;
    private final Block _BLOCK;
    private String _ownerUUID;
    private String _ownerName;
    private final int _LEVEL;
    private final int _RANGE;
    private final Location _LOCATION;
    /**
     * Read from config once here, so a later config change leaves existing objects on their old
     * rule.
     */
    private final boolean _INCLUDEHEIGHT;
    /**
     * May hold the plugin's no-users placeholder after UpdateMaxUsers; AddUser and RemoveUser test
     * the first entry for that text.
     */
    private String[] _USERS;
    /**
     * True only when fbIsInfinite holds exactly "true"; a missing key reads as "-999" and gives
     * false.
     */
    private boolean _ISINFINITE;
    /**
     * Epoch seconds. Stays 0 until UpdateEndTime runs, and infinite blocks never set it.
     */
    private long _endTime;
    private int _durationLeft;

    public Brinelio(Main pl, Block block)
    {
        _PLUGIN = pl;
        _INCLUDEHEIGHT = _PLUGIN.getConfig().getBoolean("includeHeightInRadius");
        _BLOCK = block;
        _ownerName = _loadStringFromMeta("fbOwner");
        _ownerUUID = _loadStringFromMeta("fbOwnerUUID");
        _LEVEL = _loadIntFromMeta("fbLevel");
        _RANGE = _loadIntFromMeta("fbRange");
        _LOCATION = _loadLocation();
        _USERS = LoadUsersFromMeta();
        _durationLeft = _loadDurationLeftInMinutes();
        _ISINFINITE = _loadIsInfinite();
        _endTime = 0;
    }

    public String GetOwnerName()
    {
        return _ownerName;
    }

    public String GetOwnerUUID()
    {
        return _ownerUUID;
    }

    public String[] GetUsers()
    {
        return _USERS;
    }

    public int GetLevel()
    {
        return _LEVEL;
    }

    /**
     * Computed from _endTime on each call, not from fbDurationLeft. Until UpdateEndTime has run,
     * _endTime is 0 and the result is far below zero, so UpdateEndTime must come first or a timed
     * update would destroy the block.
     */
    public int GetDurationLeft()
    {
        return (_loadDurationLeftInMinutes());
    }

    public boolean IsInfinite()
    {
        return _ISINFINITE;
    }

    public int GetRange()
    {
        return _RANGE;
    }

    public Location GetLocation()
    {
        return _LOCATION;
    }

    public void Destroy()
    {
        // Taken out of the manager's list first, which builds a new list so a loop over the old
        // one keeps going; then the block is cleared and flight removed with the Expired message
        // for the owner.
        _PLUGIN.FLYBLOCKMANAGER.RemoveActiveBrinelio(this);
        _BLOCK.setType(Material.AIR);
        DisableFlightForEveryone(MessageType.Expired);
    }

    public void DisableFlightForEveryone(MessageType messageType)
    {
        // The placeholder entry is dropped before the owner is appended, so a block with no users
        // still reaches its owner.
        ArrayList<String> users = new ArrayList<>(Arrays.asList(_PLUGIN.RemoveNoUsersIfNeeded(_USERS)));
        users.add(_ownerName);

        for(String userName : users)
        {
            // Only the owner receives the message
            MessageType userMessageType = messageType;
            if(!userName.equals(_ownerName))
            {
                userMessageType = MessageType.None;
            }
            _PLUGIN.DisableFlying(userName, false, true, userMessageType);
        }
    }

    /**
     * Stores minutes, the unit UpdateEndTime reads back.
     */
    public void UpdateDurationLeft(int durationL)
    {
        _durationLeft = durationL;
        _BLOCK.setMetadata("fbDurationLeft", new FixedMetadataValue(_PLUGIN, durationL));
    }

    public void UpdateEndTime()
    {
        if(_ISINFINITE) { return; }
        int durLeftFromMeta = GetDurationLeftFromMeta();
        long currTime = System.currentTimeMillis() / 1000;
        // Example: 5 stored minutes at a current time of 1000 s give an end time of 1300 s.
        long durLeft = (long) durLeftFromMeta * 60;
        _endTime = currTime + durLeft;
    }

    public Block GetBlock()
    {
        return _BLOCK;
    }

    public void RemoveUser(String username, boolean disableFlight)
    {
        _PLUGIN.Log(LogLevel.DEBUG, "RemoveUser called for user " + username + " disableFlight = " + disableFlight);

        // An empty list or one holding the placeholder has nobody to remove; fbUsers is cleared,
        // _USERS stays as it is, and no flight is touched.
        if((_USERS.length == 0) || _USERS[0].contains(_PLUGIN.CONFIGMANAGER.GetGuiItemName("noUsersLore", true)))
        {
            _PLUGIN.Log(LogLevel.DEBUG, "fbUsers saved to meta: {}");
            _BLOCK.setMetadata("fbUsers", new FixedMetadataValue(_PLUGIN, ""));
            return;
        }

        List<String> userList = new ArrayList<>(Arrays.asList(_USERS));
        // Removes only the first exactly matching name.
        userList.remove(username);
        _USERS = Arrays.copyOf(userList.toArray(), userList.size(), String[].class);

        String users = String.join(", ", _USERS);
        _BLOCK.setMetadata("fbUsers", new FixedMetadataValue(_PLUGIN, users));

        if(disableFlight)
        {
            if(_PLUGIN.IsPlayerOnlineByName(username))
            {
                Player player = Bukkit.getPlayer(username);
                // Flight is kept if the player stands in range of another active block they own or
                // use; this block is excluded even though its list no longer names them.
                boolean isInRangeOfOtherBrinelio =  _PLUGIN.FLYBLOCKMANAGER.GetActiveFlyblocksAsOwnerOrUser(player).stream().anyMatch(fb -> fb.PlayerIsInRange(player) && !fb.equals(this));
                if(!isInRangeOfOtherBrinelio)
                {
                    _PLUGIN.DisableFlying(username, false, true, MessageType.None);
                }
            }
            else
            {
                // Offline players are queued so flight is removed at their next login, with no
                // message.
                _PLUGIN.FLYBLOCKMANAGER.AddToDisableFlightOnLogin(username, MessageType.None);
            }
        }
    }

    public void AddUser(String username)
    {
        // The first real user replaces the placeholder, with colour codes stripped.
        if((_USERS.length == 0) || _USERS[0].contains(_PLUGIN.CONFIGMANAGER.GetGuiItemName("noUsersLore", true)))
        {
            String userToAdd = ChatColor.stripColor(username);
            _USERS = new String[]{userToAdd};
            _BLOCK.setMetadata("fbUsers", new FixedMetadataValue(_PLUGIN, userToAdd));
            return;
        }

        // A name already listed is ignored, so this path adds each name once.
        if(IsBrinelioUser(username))
        {
            return;
        }

        List<String> userList = new ArrayList<>(Arrays.asList(_USERS));
        userList.add(username);
        _USERS = Arrays.copyOf(userList.toArray(), userList.size(), String[].class);

        String users = String.join(", ", _USERS);
        _BLOCK.setMetadata("fbUsers", new FixedMetadataValue(_PLUGIN, users));
    }

    public void UpdateOwner(Player currentOwner, String newOwnerByName)
    {
        // The new owner must be online under this exact name, since getPlayerExact returns null
        // otherwise and the next line dereferences the result.
        Player newOwner = Bukkit.getPlayerExact(newOwnerByName);
        _ownerName = newOwner.getName();
        _ownerUUID = newOwner.getUniqueId().toString();

        _BLOCK.setMetadata("fbOwner", new FixedMetadataValue(_PLUGIN, _ownerName));
        _BLOCK.setMetadata("fbOwnerUUID", new FixedMetadataValue(_PLUGIN, _ownerUUID));

        // The old owner's open menu is closed before the messages and the users menu is reopened
        // at the end; the old owner is not added as a user.
        currentOwner.closeInventory();
        String message = _PLUGIN.CONFIGMANAGER.GetMessage("ownershipTransferred");
        message = message.replace("%user%", newOwner.getName());
        currentOwner.sendMessage(message);
        message = _PLUGIN.CONFIGMANAGER.GetMessage("ownershipGranted");
        newOwner.sendMessage(message);

        currentOwner.openInventory(_PLUGIN.USERINTERFACES.GetUsersGUI());
    }

    public void UpdateMaxUsers()
    {
        int maxUsers = _PLUGIN.CONFIGMANAGER.GetMaxBrinelioUsers();

        // Lists within the limit are left untouched, placeholder included.
        if(_USERS.length <= maxUsers)
        {
            return;
        }

        List<String> newUsers = new ArrayList<>();
        int assignedUsers = 0;
        // Keeps the first maxUsers names in list order and disables flight for the rest. Example:
        // users a, b, c, d with a limit of 2 keep a and b, while c and d lose flight.
        for (int i = 0; i < _USERS.length; i++)
        {
            String username = _USERS[i];
            if (assignedUsers < maxUsers)
            {
                newUsers.add(username);
                assignedUsers++;
            } else
            {
                _PLUGIN.DisableFlying(username, false, true, MessageType.None);
            }
        }
        _USERS = Arrays.copyOf(newUsers.toArray(), newUsers.size(), String[].class);
        _BLOCK.setMetadata("fbUsers", new FixedMetadataValue(_PLUGIN, String.join(", ", _USERS)));
        // Runs after the metadata write, so whatever it adds lives only in the in-memory array.
        _USERS = _PLUGIN.AddNoUsersIfNeeded(_USERS);
    }

    public boolean IsBrinelioOwner(String playerName)
    {
        // Exact, case-sensitive name match.
        return (GetOwnerName().equals(playerName));
    }

    public boolean IsBrinelioUser(String playerName)
    {
        return (Arrays.stream(GetUsers()).anyMatch(user -> user.equals(playerName)));
    }

    public void DeletePhysicalBlock()
    {
        _BLOCK.setType(Material.AIR);
    }

    public List<Player> GetOnlineUsers()
    {
        String[] fbUsers = GetUsers();
        List<String> users = new ArrayList<>(Arrays.asList(fbUsers));
        // The owner is included, and only players in survival mode are returned, so others are
        // left out of the range pass.
        users.add(GetOwnerName());

        List<Player> onlineUsers = new ArrayList<>();
        for (String username : users)
        {
            if(_PLUGIN.IsPlayerOnlineByName(username))
            {
                // The lookup strips colour codes, and a name that finds no player is skipped.
                Player user = Bukkit.getPlayerExact(ChatColor.stripColor(username));
                if(user == null) { continue; }

                if(user.getGameMode() == GameMode.SURVIVAL)
                {
                    onlineUsers.add(user);
                }
            }
        }

        return onlineUsers;
    }

    /**
     * With includeHeight the check uses 3D distance. For example, a player 16 blocks straight
     * above a range-10 block is out of range. A player in another world is never in range.
     */
    public boolean PlayerIsInRange(Player player)
    {
        Location playerLocation = player.getLocation();
        if (!_LOCATION.getWorld().equals(playerLocation.getWorld())) return false;
        if (_INCLUDEHEIGHT)
        {
            return (_LOCATION.distance(playerLocation) <= _RANGE);
        }

        return _PLUGIN.IsInXZRange(playerLocation, _LOCATION, _RANGE);
    }

    public int GetDurationLeftFromMeta()
    {
        // Minutes as last stored, not counted from the clock; a missing entry gives -999.
        return _loadIntFromMeta("fbDurationLeft");
    }

    private boolean _loadIsInfinite()
    {
        String isInfiniteFromMeta = _loadStringFromMeta("fbIsInfinite");
        if(isInfiniteFromMeta.equals("true"))
        {
            return true;
        }
        return false;
    }

    public String[] LoadUsersFromMeta()
    {
        // Example: "a, b" gives {a, b}; an empty string splits to one empty entry, which the loop
        // removes, leaving an empty array.
        String[] users = _loadStringFromMeta("fbUsers").split(", ");
        ArrayList<String> userList = new ArrayList<>(Arrays.stream(users).toList());
        while(userList.contains(""))
        {
            userList.remove("");
        }
        users = userList.toArray(new String[userList.size()]);
        return users;
    }

    private String _loadStringFromMeta(String key)
    {
        List<MetadataValue> metaDataValues = _BLOCK.getMetadata(key);
        MetadataValue metaDataValue = _PLUGIN.GetMetaDataEntry(metaDataValues);
        if(metaDataValue != null)
        {
            try
            {
                return metaDataValue.asString();
            }
            catch(Exception e)
            {
                _PLUGIN.Log(LogLevel.ERROR, "Error encountered while executing _loadStringFromMeta for key " + key + ", please contact developer");
                e.printStackTrace();
                // -999 marks both a failed read and, below, a missing entry.
                return "-999";
            }
        }
        return "-999";
    }

    private int _loadIntFromMeta(String key)
    {
        List<MetadataValue> metaDataValues = _BLOCK.getMetadata(key);
        MetadataValue metaDataValue = _PLUGIN.GetMetaDataEntry(metaDataValues);
        try
        {
            // A null entry makes asInt throw, so a missing key also ends in the catch with -999.
            return metaDataValue.asInt();
        }
        catch(Exception e)
        {
            _PLUGIN.Log(LogLevel.ERROR, "Error encountered while executing _loadIntFromMeta for key " + key + ", please contact developer");
            e.printStackTrace();
            return -999;
        }
    }

    private int _loadDurationLeftInMinutes()
    {
        long currentTime = System.currentTimeMillis() / 1000;
        long secondsLeft = _endTime - currentTime;
        // Rounds up to whole minutes: 61 seconds left gives 2, 1 to 60 seconds give 1, and 0 down
        // to -59 seconds give 0. A block therefore reads as expired once its end time is reached.
        return (int) Math.ceil(secondsLeft / 60.0);
    }

    private Location _loadLocation()
    {
        return _BLOCK.getLocation();
    }
}
