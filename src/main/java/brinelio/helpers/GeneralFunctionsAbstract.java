/*
 * Serves as the base for the plugin's main class. The constructor makes the data folder, loads
 * config.yml and builds the helper objects, each handed the instance from GetSelf(). The helpers
 * call back into the rest of the class through GetSelf(): colored console logging, YAML loading
 * that creates missing files and restores the default config, inventory fit checks, item naming
 * and lore, XZ range tests, and turning flight on or off. Turning flight off asks BrinelioManager
 * about active blocks in range, and for an offline player it queues the request until their next
 * login. CONFIG is the one non-final field, and ReloadConfig replaces it.
 */
package brinelio.helpers;

import brinelio.Main;
import brinelio.Settings;
import brinelio.data.LogLevel;
import brinelio.data.MessageType;
import brinelio.functionality.ConfigManager;
import brinelio.functionality.BrinelioManager;
import brinelio.functionality.UserInterfaces;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class GeneralFunctionsAbstract extends JavaPlugin {
    public final File PLUGINDATAFOLDER;
    public final Logger LOGGER;
    public FileConfiguration CONFIG;
    public final ConfigManager CONFIGMANAGER;
    public final BrinelioManager FLYBLOCKMANAGER;
    public final UserInterfaces USERINTERFACES;
    public final BrinelioHelper FLYBLOCKHELPER;
    public final SkullCreator SKULLCREATOR;
    /**
     * SETTINGS is set in its declaration, so it exists before the constructor body runs, and Log
     * can read IsDevelopment while the config loads.
     */
    public final Settings SETTINGS = new Settings();
    public final PermissionChecker PERMISSIONCHECKER;

    protected abstract Main GetSelf();

    public GeneralFunctionsAbstract() {
        // The data folder is resolved first because LoadConfig reaches GetFile, which builds its
        // path from PLUGINDATAFOLDER read through GetSelf().
        PLUGINDATAFOLDER = GetDataFolder();
        LOGGER = getLogger();
        CONFIG = LoadConfig();
        SKULLCREATOR = new SkullCreator(GetSelf());
        FLYBLOCKHELPER = new BrinelioHelper(GetSelf());
        CONFIGMANAGER = new ConfigManager(GetSelf());
        FLYBLOCKMANAGER = new BrinelioManager(GetSelf());
        USERINTERFACES = new UserInterfaces(GetSelf());
        PERMISSIONCHECKER = new PermissionChecker(GetSelf());
    }

    /**
     * reloadConfig refreshes Bukkit's cached plugin config; CONFIG is then read again through
     * LoadConfig, so a file emptied since startup is restored to the defaults.
     */
    public void ReloadConfig() {
        GetSelf().reloadConfig();
        CONFIG = LoadConfig();
    }
    
    /**
     * Tests only whether one more unit fits: true if a stack with the same material, name and lore
     * is below its max size, or if any slot is empty. item.getAmount() is never read.
     */
    public boolean CanItemBeAdded(Inventory inventory, ItemStack item) {
        boolean canBeAddedToExistingStack = _canItemBeAddedToExistingStack(inventory, item);
        
        if (canBeAddedToExistingStack) {
            return true;
        }
        
        int firstEmptyIndex = inventory.firstEmpty();

        return firstEmptyIndex != -1;
    }
    
    private boolean _canItemBeAddedToExistingStack(Inventory inventory, ItemStack item) {
        // all(Material) maps slot index to stack for every stack of that material whatever its
        // meta, so name and lore are checked for each entry below.
        HashMap<Integer, ? extends ItemStack> slotsThatContainItemStack = inventory.all(item.getType());
        
        for (Map.Entry<Integer, ? extends ItemStack> entry : slotsThatContainItemStack.entrySet()) {
            ItemStack itemStack = entry.getValue();
            
            if (!_loreAndNameAreEqual(item, itemStack)) {
                continue;
            }
            
            // Example: a matching stack of 63 with a max of 64 returns true; a full 64 is skipped
            // and the search goes on.
            if (itemStack.getAmount() >= itemStack.getMaxStackSize()) {
                continue;
            }
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Equal only when both lore lists and both display names match; Objects.equals treats two null
     * lores as equal. Amount, enchantments and other meta are not compared.
     */
    private boolean _loreAndNameAreEqual(ItemStack item1, ItemStack item2) {
        List<String> lore1 = item1.getItemMeta().getLore();
        List<String> lore2 = item2.getItemMeta().getLore();
        String name1 = item1.getItemMeta().getDisplayName();
        String name2 = item2.getItemMeta().getDisplayName();
        boolean loreMatches = Objects.equals(lore1, lore2);
        boolean nameMatches = name1.equals(name2);
        
        return loreMatches && nameMatches;
    }

    /**
     * Only top-level keys count, through getKeys(false); an empty requiredKeys set always passes.
     */
    public boolean ContainsRequiredKeys(ConfigurationSection configSection, Set<String> requiredKeys){
        Set<String> keys = configSection.getKeys(false);

        return keys.containsAll(requiredKeys);
    }

    public void Log(LogLevel logLevel, String message) {
        String prefix = "[Brinelio] ";

        // DEBUG messages are dropped unless Settings reports development mode; every other level
        // prints.
        if (!GetSelf().SETTINGS.IsDevelopment() && logLevel == LogLevel.DEBUG) {
            return;
        }

        ChatColor logColor;
        switch (logLevel) {
            case SUCCESS -> {
                logColor = ChatColor.GREEN;
                prefix += "[SUCCESS] ";
            }
            case WARNING -> {
                logColor = ChatColor.YELLOW;
                prefix += "[WARNING] ";
            }
            case ERROR -> {
                logColor = ChatColor.RED;
                prefix += "[ERROR] ";
            }
            case DEBUG -> {
                logColor = ChatColor.LIGHT_PURPLE;
                prefix += "[DEBUG] ";
            }
            default -> {
                logColor = ChatColor.GRAY;
                prefix += "[INFO] ";
            }
        }

        // Sent through the console sender rather than LOGGER so the color code is rendered.
        // Example: a warning prints as "[Brinelio] [WARNING] " plus the message, in yellow.
        ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();

        console.sendMessage(logColor + prefix + message);
    }

    /**
     * Parses the file as YAML; if loading throws, the error is logged and null is returned.
     */
    public FileConfiguration GetFileConfiguration(File file) {
        YamlConfiguration configuration = null;

        try {
            configuration = YamlConfiguration.loadConfiguration(file);
        } catch (Exception e) {
            Log(LogLevel.ERROR, "Error getting file configuration from file " + file.getName());
        }

        return configuration;
    }

    public boolean FileConfigurationIsEmpty(FileConfiguration config) {
        // Counts keys at every depth, so a file with no keys at all, such as one GetFile has just
        // created empty, counts as empty.
        return config.getKeys(true).size() == 0;
    }

    /**
     * When config.yml is missing, GetFile creates it empty, the empty check then fires, and
     * saveResource overwrites it with the bundled default, which is read again. A config with at
     * least one key is returned as it is, and missing defaults are not merged in.
     */
    public FileConfiguration LoadConfig() {
        String configName = "config.yml";
        FileConfiguration config = LoadConfigFromFile(configName);

        if (FileConfigurationIsEmpty(config)) {
            Log(LogLevel.WARNING, "Config is empty, saving default values and loading these.");
            saveResource(configName, true);

            config = LoadConfigFromFile(configName);
        }

        return config;
    }
    
    private FileConfiguration LoadConfigFromFile(String fileName) {
        return GetFileConfiguration(GetFile(fileName));
    }

    /**
     * Resolves the name inside the data folder and creates an empty file when none exists; the
     * File is returned even if creation failed.
     */
    public File GetFile(String fileName) {
        File file = new File(GetSelf().PLUGINDATAFOLDER, fileName);

        if (!file.exists()) {
            Log(LogLevel.WARNING, "Could not find " + fileName + " file, creating one now.");

            try {
                file.createNewFile();
            } catch (IOException e) {
                Log(LogLevel.WARNING, "Could not create " + fileName + " file!");
            }
        }

        return file;
    }

    /**
     * mkdir creates only the last directory level, and its result is not checked.
     */
    private File GetDataFolder() {
        File dataFolder = GetSelf().getDataFolder();

        if (!dataFolder.exists()) {
            dataFolder.mkdir();
        }
        
        return dataFolder;
    }
    
    public MetadataValue GetMetaDataEntry(List<MetadataValue> metaDataValues) {
        // Returns the first value whose owning plugin's text contains "brinelio", ignoring case. A
        // value without an owning plugin is logged and skipped. An empty list or no match gives
        // null.
        for (MetadataValue metaDataValue : metaDataValues) {
            String owningPluginName = "Not found";
            
            try {
                // requireNonNull throws when the value has no owning plugin, so the name stays the
                // placeholder, which never contains "brinelio". The plugin's toString() is
                // matched, not getName().
                owningPluginName = Objects.requireNonNull(metaDataValue.getOwningPlugin()).toString();
            } catch (Exception e) {
                GetSelf().Log(LogLevel.ERROR, "Error occurred getting owning plugin, please contact developer.");
            }
            
            if (owningPluginName.toLowerCase().contains("brinelio")) {
                return metaDataValue;
            }
        }
        
        return null;
    }
    
    public boolean IsPlayerOnlineByName(String playerName) {
        // Color codes are stripped first so that a name taken from colored lore or GUI text can
        // still find the online player.
        return Bukkit.getPlayerExact(ChatColor.stripColor(playerName)) != null;
    }

    /**
     * Checks a square of 2*range+1 blocks centered on locOne, edges included, using block
     * coordinates; Y and world are ignored. Example: locOne at x=10, z=-4 with range 5 accepts x
     * from 5 to 15 and z from -9 to 1.
     */
    public boolean IsInXZRange(Location locOne, Location locTwo, int range) {
        int locOneX = locOne.getBlockX();
        int locOneZ = locOne.getBlockZ();
        int locTwoX = locTwo.getBlockX();
        int locTwoZ = locTwo.getBlockZ();
        
        int xMax = locOneX + range;
        int xMin = locOneX - range;
        int zMax = locOneZ + range;
        int zMin = locOneZ - range;
        
        return (locTwoX <= xMax && locTwoX >= xMin) && (locTwoZ >= zMin && locTwoZ <= zMax);
    }
    
    public void EnableFlying(Player player) {
        // If player is in creative, fly permissions are irrelevant
        if (player.getGameMode() == GameMode.CREATIVE) {
            return;
        }
        
        // Only grants the ability to fly; the player still starts flying on their own.
        if (!player.getAllowFlight()) {
            player.setAllowFlight(true);
        }
    }
    
    /**
     * The message goes out before the creative and range checks, so the player is told even when
     * flight stays on. With force false, a player still in range of an active block they own or
     * use keeps flight. Otherwise fall damage is excluded if asked, flying stops and allowFlight
     * is cleared.
     */
    public void DisableFlying(Player player, boolean force,  boolean doInstantFallDamageExclude, MessageType messageType) {
        if (messageType != MessageType.None) {
            String message = _getMessage(messageType);
            player.sendMessage(message);
        }
        
        // If player is in creative, fly permissions are irrelevant
        if (player.getGameMode() == GameMode.CREATIVE) {
            return;
        }

        if (!force && _playerIsInRangeOfActiveBrinelio(player)) {
            return;
        }
        
        // The exclusion is registered before flight is taken away, so the player is already listed
        // when the fall starts.
        if (doInstantFallDamageExclude) {
            GetSelf().FLYBLOCKMANAGER.TemporaryExcludeFallDamage(player);
            GetSelf().Log(LogLevel.DEBUG, "Player "  + player.getName() + " add to no fall damage list for next 10 seconds.");
        }
        
        if (player.isFlying()) {
            player.setFlying(false);
        }
        
        player.setAllowFlight(false);
    }
    
    /**
     * An offline player can't be changed now, so the username and message type are handed to
     * BrinelioManager for login; force and doInstantFallDamageExclude are not passed on.
     */
    public void DisableFlying(String username, boolean force, boolean doInstantFallDamageExclude, MessageType messageType) {
        Player player = Bukkit.getPlayerExact(username);
        boolean playerIsOnline = player != null;

        if (!playerIsOnline) {
            GetSelf().FLYBLOCKMANAGER.AddToDisableFlightOnLogin(username, messageType);
            
            return;
        }

        DisableFlying(player, force, doInstantFallDamageExclude, messageType);
    }
    
    /**
     * Maps the type to a config message key; None, or any type without a case, gives an empty
     * string.
     */
    private String _getMessage(MessageType messageType) {
        String message =  "";
        
        switch (messageType) {
            case Expired -> message = GetSelf().CONFIGMANAGER.GetMessage("expired");
            case Destroyed -> message = GetSelf().CONFIGMANAGER.GetMessage("destroyed");
            case Cleared -> message = GetSelf().CONFIGMANAGER.GetMessage("cleared");
        }
        
        return message;
    }
    
    public void SendInvalidCommandUsageMessage(CommandSender sender, String correctUsage) {
        String message = GetSelf().CONFIGMANAGER.GetMessage("incorrectCommandUsage");

        // Every occurrence of %correctUsage% in the configured text is replaced.
        message = message.replace("%correctUsage%", correctUsage);

        sender.sendMessage(message);
    }
    
    /**
     * True when any active block the player owns or uses reports the player within its range;
     * other players' blocks are not consulted.
     */
    private boolean _playerIsInRangeOfActiveBrinelio(Player player) {
        return GetSelf().FLYBLOCKMANAGER.GetActiveFlyblocksAsOwnerOrUser(player).stream()
                .anyMatch(fb -> fb.PlayerIsInRange(player));
    }
    
    /**
     * Changes and returns the same ItemStack, so the caller's item is renamed too; setItemMeta is
     * needed because getItemMeta returns a copy.
     */
    public ItemStack GetNamedItemStack(ItemStack item, String name) {
        ItemMeta meta = item.getItemMeta();

        if (meta == null) {
            GetSelf().Log(LogLevel.DEBUG, "No item name added since meta is null");

            return item;
        }

        meta.setDisplayName(name);
        item.setItemMeta(meta);

        return item;
    }

    public ItemStack GetNamedItemStack(Material itemMaterial, String name) {
        return GetNamedItemStack(new ItemStack(itemMaterial), name);
    }

    /**
     * Replaces any existing lore with the given lines in order.
     */
    public ItemStack AddLoreToItemStack(ItemStack item, String[] lore) {
        ItemMeta meta = item.getItemMeta();

        if (meta == null) {
            GetSelf().Log(LogLevel.DEBUG, "No item lore added since meta is null");

            return item;
        }

        meta.setLore(Arrays.stream(lore).toList());
        item.setItemMeta(meta);

        return item;
    }
    
    /**
     * ArrayList.remove(Object) drops only the first equal element, and an absent element leaves
     * the copy unchanged. Example: [a, b, a] minus a gives [b, a].
     */
    public String[] RemoveElementFromArray(String[] array, String element) {
        ArrayList<String> asArrayList = new ArrayList<>(Arrays.asList(array));
        
        asArrayList.remove(element);

        return asArrayList.toArray(new String[asArrayList.size()]);
    }
    
    /**
     * Returns a new array one longer with the element at the end; the input array is not changed.
     */
    public String[] AddElementToArray(String[] array, String element) {
        ArrayList<String> asArrayList = new ArrayList<>(Arrays.asList(array));

        asArrayList.add(element);

        return asArrayList.toArray(new String[asArrayList.size()]);
    }
    
    public String[] RemoveNoUsersIfNeeded(String[] users) {
        // Removes the placeholder line shown when a block has no users, which is the GUI item name
        // "noUsersLore", so it is not taken for a user name.
        return RemoveElementFromArray(users, GetSelf().CONFIGMANAGER.GetGuiItemName("noUsersLore", true));
    }
    
    public String[] AddNoUsersIfNeeded(String[] users) {
        // An empty array, or the lone empty string that splitting a blank user field on ", "
        // yields, gets the placeholder appended. Example: [] becomes [placeholder], and [""]
        // becomes ["", placeholder].
        if (users.length == 0 || (users.length == 1 && users[0].equals(""))) {
            users = AddElementToArray(users, GetSelf().CONFIGMANAGER.GetGuiItemName("noUsersLore", true));
        }

        return users;
    }
}
