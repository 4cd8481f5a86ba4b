/*
 * Reads plugin settings from the main config into static fields, and keeps active brinelio blocks
 * and a per-player flight-disable list in flyblocks.yml. Load must run before any getter or save
 * method: it reads flyblocks.yml into memory, then runs one validate step per setting, each of
 * which clamps or replaces bad values and logs a warning or error. Getters return the cached
 * values, and GetMaterial retries material loading while that map is empty. Saving goes through
 * the in-memory copy of flyblocks.yml: SaveActiveFlyblocks writes numbered sections plus a count
 * and then saves the file, while SaveDisableFlightOnJoinList only changes memory until Save or the
 * next SaveActiveFlyblocks writes it.
 */
package brinelio.functionality;

import brinelio.Main;
import brinelio.Settings;
import brinelio.data.BrinelioMetaDataDto;
import brinelio.data.LogLevel;
import brinelio.data.MaterialKey;
import brinelio.data.MessageType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public final class ConfigManager {
    private final Main _PLUGIN;
    private final File _FLYBLOCKSFILE;   // database file
    /**
     * In-memory copy of flyblocks.yml, set only by Load. Every save and flyblocks read goes
     * through it, so those calls need Load to have run first.
     */
    private FileConfiguration _savedFlyblocksFileConf;
    /**
     * These maps are static, so every instance shares them. Each load step replaces the whole map,
     * and a step that returns early keeps the previous map, which is empty before the first
     * successful load.
     */
    private static Map<String, String> _messages = new HashMap<>();
    private static Map<String, String> _guiNames = new HashMap<>();
    private static Map<String, String> _guiItemNames = new HashMap<>();
    /**
     * Holds the keys "ranges", "durations" and "prices" once level values pass validation.
     */
    private static Map<String, List<Integer>> _levelValues = new HashMap<>();
    /**
     * Filled with put calls and never cleared, so a later load that fails validation leaves the
     * earlier entries in place.
     */
    private static Map<MaterialKey, Material> _materials = new HashMap<>();

    /**
     * Stays null until Load has run _loadAndValidateBannedWorlds.
     */
    private static List<World> _bannedWorlds;
    private static String _brinelioName;
    private static boolean _transferOwnershipOnDrop;
    private static boolean _addPermissionRequired;
    private static int _dropPercentage;
    private static int _noFallDamageRange;
    private static int _levelsToSell;
    private static int _maxBrinelioUsers;

    /**
     * Only resolves the file path here; nothing is read until Load.
     */
    public ConfigManager(Main pl) {
        _PLUGIN = pl;
        _FLYBLOCKSFILE = _PLUGIN.GetFile("flyblocks.yml");
    }

    /**
     * The flyblocks file is read first because the active brinelio and disable-flight list steps
     * read from it.
     */
    public void Load() {
        _savedFlyblocksFileConf = _PLUGIN.GetFileConfiguration(this._FLYBLOCKSFILE);
        _loadAndValidateMaxBrinelioUsers();
        _loadAndValidateNoFallDamageRange();
        _loadAndValidateMessages();
        _loadAndValidateMaterials();
        _loadAndValidateGuiNames();
        _loadAndValidateGuiItemNames();
        _loadAndValidateDropPercentage();
        // This step rewrites flyblocks.yml and deletes the numbered brinelio sections. It leaves
        // the expiredWhileOffline section alone, which the next step then reads.
        _loadAndValidateActiveFlyblocks();
        _loadAndValidateDisableFlightOnJoinList();
        _loadAndValidateBrinelioName();
        // Runs its own amountOfLevelsToSell step first, so _levelsToSell is not loaded separately
        // here.
        _loadAndValidateLevelValues();
        _loadAndValidateTransferOwnershipOnDrop();
        _loadAndValidateBannedWorlds();
        _loadAndValidateAddPermissionRequired();
    }

    public void Save() {
        // Writes the in-memory configuration as it is, including any expiredWhileOffline section
        // built by SaveDisableFlightOnJoinList.
        _saveFileConfiguration(this._savedFlyblocksFileConf, this._FLYBLOCKSFILE);
    }

    public void SaveDisableFlightOnJoinList() {
        // createSection replaces any existing section, so players removed from the manager's list
        // disappear from the file. Nothing is written to disk here.
        ConfigurationSection expiredWhileOfflineSection = this._savedFlyblocksFileConf.createSection("expiredWhileOffline");
        for (Map.Entry<String, MessageType> entryToStore : _PLUGIN.FLYBLOCKMANAGER.GetDisableFlightOnJoinList().entrySet()) {
            // Stores the enum constant's name as a string; _loadAndValidateDisableFlightOnJoinList
            // turns it back with MessageType.valueOf.
            expiredWhileOfflineSection.set(entryToStore.getKey(), entryToStore.getValue().toString());
        }
    }

    /**
     * Sections are numbered from 0 in list order. For example, three brinelios become "0", "1" and
     * "2" with fbCount 3. Sections at or above the new count are not deleted, but fbCount limits
     * what the next load reads.
     */
    public void SaveActiveFlyblocks(List<Brinelio> activeFlyblocks) {
        int counter = 0;
        for (Brinelio brinelio : activeFlyblocks) {
            String sectionID = String.valueOf(counter);
            _saveBrinelio(sectionID, brinelio);
            counter++;
        }
        this._savedFlyblocksFileConf.set("fbCount", counter);
        _saveFileConfiguration(this._savedFlyblocksFileConf, this._FLYBLOCKSFILE);
    }

    public int GetNoFallDamageRange() {
        return _noFallDamageRange;
    }

    public Material GetMaterial(MaterialKey materialKey) {
        // If validation failed, the map stays empty, so each call repeats the validation and logs
        // again.
        if (_materials.isEmpty())
            _loadAndValidateMaterials();

        // A key with no entry falls back to BARRIER.
        return _materials.getOrDefault(materialKey, Material.BARRIER);
    }

    public String GetMessage(String messageKey) {
        // A missing key logs an error and returns a placeholder text instead of null.
        String message = _messages.get(messageKey);
        if (message == null) {
            _PLUGIN.Log(LogLevel.ERROR, "No message found in config for key '" + messageKey + "' please update your config file.");
            return "Message not found in config.yml";
        }

        // '&' color codes are translated on every call. The stored text keeps the raw '&' codes.
        message = ChatColor.translateAlternateColorCodes('&', message);
        return message;
    }

    public String GetGUIName(String guiKey) {
        String guiName = _guiNames.get(guiKey);
        if (guiName == null) {
            _PLUGIN.Log(LogLevel.ERROR, "No gui name found in config for key '" + guiKey + "' please update your config file.");
            return "Gui not found in config.yml";
        }
        guiName = ChatColor.translateAlternateColorCodes('&', guiName);
        return guiName;
    }

    public String GetBrinelioName() {
        return _brinelioName;
    }

    public String GetGuiItemName(String guiItemNameKey) {
        String guiItemName = _guiItemNames.get(guiItemNameKey);
        if (guiItemName == null) {
            _PLUGIN.Log(LogLevel.ERROR, "No gui item name found in config for key '" + guiItemNameKey + "' please update your config file.");
            return "Gui item name not found in config.yml";
        }
        guiItemName = ChatColor.translateAlternateColorCodes('&', guiItemName);
        return guiItemName;
    }

    public String GetGuiItemName(String guiItemNameKey, boolean stripChatColor) {
        // Goes through the one-argument overload, so a missing key returns its placeholder. Color
        // stripping then works on the already translated text and returns plain text.
        String guiItemName = GetGuiItemName(guiItemNameKey);
        if (stripChatColor) {
            guiItemName = ChatColor.stripColor(guiItemName);
        }
        return guiItemName;
    }

    public boolean GetTransferOwnershipOnDrop() {
        return _transferOwnershipOnDrop;
    }

    public List<World> GetBannedWorlds() {
        return _bannedWorlds;
    }

    public int GetMaxBrinelioUsers() {
        return _maxBrinelioUsers;
    }

    public String GetUserColor() {
        // Read from the guiItemNames map, so it depends on the guiItemNames section. Unlike the
        // name getters, it returns the value without translating '&' codes.
        String userChatColor = _guiItemNames.get("userChatColor");
        if (userChatColor == null) {
            _PLUGIN.Log(LogLevel.ERROR, "No chat color found in config for key 'userChatColor' please update your config file.");
            return "Error";
        }
        return userChatColor;
    }

    public int GetDropPercentage() {
        return _dropPercentage;
    }

    public Map<String, List<Integer>> GetLevelValues() {
        // Returns the stored map itself. When set, each list holds at least GetLevelsToSell()
        // entries.
        return _levelValues;
    }

    public int GetLevelsToSell() {
        return _levelsToSell;
    }


    // ------------------------------ PRIVATE HELPER METHODS HELPING TO LOAD OR VALIDATE CONFIGS ----------------------------------------------------------------------------

    private void _loadAndValidateBannedWorlds() {
        // Names are matched against worlds loaded at this moment. Any name that matches no world
        // is logged and dropped.
        List<String> bannedWorldsFromConfig = _PLUGIN.CONFIG.getStringList("bannedWorlds");
        List<World> bannedWorlds = new ArrayList<>();
        for (String worldStr : bannedWorldsFromConfig) {
            World world = Bukkit.getWorld(worldStr);
            if (world == null) {
                _PLUGIN.Log(LogLevel.WARNING, "Value '" + worldStr + "' in 'bannedWorlds' is not a valid world and will be ignored");
                continue;
            }
            bannedWorlds.add(world);
        }
        _bannedWorlds = bannedWorlds;
    }

    private void _loadAndValidateTransferOwnershipOnDrop() {
        boolean transferOwnershipOnDrop;
        // The contains check tells a missing key apart from an explicit false, so only the missing
        // case logs a warning.
        if (!_PLUGIN.CONFIG.contains("transferOwnershipOnDrop")) {
            _PLUGIN.Log(LogLevel.WARNING, "No value for 'transferOwnershipOnDrop' set in config. Setting it to false");
            transferOwnershipOnDrop = false;
        } else
            transferOwnershipOnDrop = _PLUGIN.CONFIG.getBoolean("transferOwnershipOnDrop");
        _transferOwnershipOnDrop = transferOwnershipOnDrop;
    }

    public void _loadAndValidateLevelValues() {
        // Must run first because the size check below compares against _levelsToSell.
        _loadAndValidateLevelsToSell();
        List<Integer> ranges = _PLUGIN.CONFIG.getIntegerList("brinelioRanges");
        List<Integer> durations = _PLUGIN.CONFIG.getIntegerList("brinelioDurations");
        List<Integer> prices = _PLUGIN.CONFIG.getIntegerList("brinelioPrices");

        // For example, with amountOfLevelsToSell 5 and only 4 ranges, the shop is disabled and
        // _levelValues keeps its previous value. Lists longer than the count are stored whole.
        // This method only ever sets the shop to disabled.
        if (ranges.size() < _levelsToSell || prices.size() < _levelsToSell || durations.size() < _levelsToSell) {
            _PLUGIN.Log(LogLevel.ERROR, "the amount of values set for either brinelioRanges, brinelioDurations or brinelioPrices is less then the value of amountOfLevelsToSell");
            _PLUGIN.Log(LogLevel.WARNING, "Brinelio shop is currently disabled due to a config.yml error");
            _PLUGIN.SETTINGS.SetShopDisabled(true);
        } else {
            HashMap<String, List<Integer>> levelValues = new HashMap<>();
            levelValues.put("ranges", ranges);
            levelValues.put("durations", durations);
            levelValues.put("prices", prices);
            _levelValues = levelValues;
        }
    }

    public void _loadAndValidateLevelsToSell() {
        // A missing key reads as 0 and is raised to 1. The accepted range is 1 to 28, so 40
        // becomes 28.
        int amountOfLevelsToSell = _PLUGIN.CONFIG.getInt("amountOfLevelsToSell");
        if (amountOfLevelsToSell < 1) {
            _PLUGIN.Log(LogLevel.WARNING, "Value for amountOfLevelsToSell is less then the minimum. Minimum will be applied");
            amountOfLevelsToSell = 1;
        }
        if (amountOfLevelsToSell > 28) {
            _PLUGIN.Log(LogLevel.WARNING, "Value for amountOfLevelsToSell is more than the maximum. Maximum will be applied");
            amountOfLevelsToSell = 28;
        }

        _levelsToSell = amountOfLevelsToSell;
    }

    private void _loadAndValidateNoFallDamageRange() {
        try {
            this._noFallDamageRange = _PLUGIN.CONFIG.getInt("noFallDamageRange");
        } catch (Exception e) {
            _PLUGIN.Log(LogLevel.ERROR, "Could not load 'noFallDamageRange' from config, setting it to 0");
            this._noFallDamageRange = 0;
        }

        // Negative ranges are clamped to 0, so a value of -3 becomes 0.
        if (this._noFallDamageRange < 0) {
            _PLUGIN.Log(LogLevel.WARNING, "Value for noFallDamageRange in config is less then 0, setting it to 0");
            this._noFallDamageRange = 0;
        }
    }

    private void _loadAndValidateMaterials() {
        // Any of the three early returns below leaves _materials unchanged.
        ConfigurationSection configSection = _PLUGIN.CONFIG.getConfigurationSection("materials");

        if (configSection == null) {
            _PLUGIN.Log(LogLevel.ERROR, "Could not find configuration section with key 'materials'");
            return;
        }

        // Unlike the GUI name sections, missing required keys stop material loading completely.
        if (!_PLUGIN.ContainsRequiredKeys(configSection, Settings.RequiredKeysMaterials)) {
            _PLUGIN.Log(LogLevel.ERROR, "One or more material keys are missing in the config.yml and will cause problems");
            return;
        }

        // Check if all required materials are set correct
        Map<String, Object> materials = configSection.getValues(false); // No deep check so get all key value pairs in a hashmap
        for (Map.Entry<String, Object> entry : materials.entrySet()) {
            String materialString = entry.getValue().toString();
            // Values must be exact Material constant names. One unknown name aborts the whole
            // load, even if the other entries are valid.
            if (Material.getMaterial(materialString) == null) {
                _PLUGIN.Log(LogLevel.ERROR, "Given material ('" + materialString + "') could not be found for key ('" + entry.getKey() + "')");
                return;
            }
        }

        //Add Materials to map
        _materials.put(MaterialKey.USERMENU_AVAILABLESLOT, _loadMaterial("userMenuGuiAvailableSlot", configSection));
        _materials.put(MaterialKey.USERMENU_NOTAVAILABLESLOT, _loadMaterial("userMenuGuiNotAvailableSlot", configSection));
        _materials.put(MaterialKey.INFO_USERMENU, _loadMaterial("infoGuiUserMenu", configSection));
        _materials.put(MaterialKey.INFO_LEVEL, _loadMaterial("infoGuiLevel", configSection));
        _materials.put(MaterialKey.INFO_RADIUS, _loadMaterial("infoGuiRadius", configSection));
        _materials.put(MaterialKey.INFO_DURATION, _loadMaterial("infoGuiDuration", configSection));
        _materials.put(MaterialKey.FILLER, _loadMaterial("guiFiller", configSection));
        _materials.put(MaterialKey.BRINELIO, _loadMaterial("brinelio", configSection));
        _materials.put(MaterialKey.GOBACK, _loadMaterial("guiGoBack", configSection));
    }

    /**
     * A missing key falls back to BARRIER. The brinelio entry must be a placeable block, otherwise
     * TARGET is used.
     */
    private Material _loadMaterial(String configKey, ConfigurationSection materialSection) {
        // A key with no string value is treated as the name BARRIER.
        String configInput = materialSection.getString(configKey) != null ? materialSection.getString(configKey) : "BARRIER";
        assert configInput != null;
        Material material = Material.getMaterial(configInput);

        // An unknown name leaves material null, and null is returned.
        if (material != null) {
            // Only the brinelio entry has to be a block. For example, a non-block item such as
            // DIAMOND is replaced with TARGET.
            if (configKey.equals("brinelio") && !material.isBlock()) {  // Check if brinelio block is actually a blocktype
                _PLUGIN.Log(LogLevel.ERROR, "Material set for brinelio in config is invalid, material must be a block! Settings it to material: TARGET");
                material = Material.TARGET;
            }
        }

        return material;
    }

    private void _loadAndValidateBrinelioName() {
        final ConfigurationSection configSection = _PLUGIN.CONFIG.getConfigurationSection("itemNames");
        // When the section is missing, _brinelioName keeps its previous value, which is null
        // before the first successful load.
        if (configSection == null) {
            _PLUGIN.Log(LogLevel.ERROR, "Could not find configuration section with key 'itemNames'");
            return;
        }

        String fbName = configSection.getString("brinelio");
        if (fbName == null) {
            _PLUGIN.Log(LogLevel.WARNING, "Error finding key 'brinelio' under section 'itemNames' in config.yml");
            // The fallback already holds a color, and translating it below leaves it unchanged.
            fbName = ChatColor.GOLD + "Brinelio";
        }

        fbName = ChatColor.translateAlternateColorCodes('&', fbName);
        _brinelioName = fbName;
    }

    private void _loadAndValidateDropPercentage() {
        try {
            // The key read is dropOnExplosionChange, and no range check is applied to the value.
            _dropPercentage = _PLUGIN.CONFIG.getInt("dropOnExplosionChange");
        } catch (Exception e) {
            _PLUGIN.Log(LogLevel.ERROR, "Error loading drop percentage from config, setting percentage to 100%");
            _dropPercentage = 100;
        }
    }

    private void _loadAndValidateAddPermissionRequired() {
        try {
            _addPermissionRequired = _PLUGIN.CONFIG.getBoolean("addPermissionRequired");
        } catch (Exception e) {
            _PLUGIN.Log(LogLevel.ERROR, "Error loading 'addPermissionRequired' from config, setting it to false");
            _addPermissionRequired = false;
        }
    }

    public boolean GetAddPermissionRequired() {
        return _addPermissionRequired;
    }

    private void _loadAndValidateGuiNames() {
        Map<String, String> guiNames = new HashMap<>();
        ConfigurationSection configSection = _PLUGIN.CONFIG.getConfigurationSection("guiNames");

        if (configSection == null) {
            _PLUGIN.Log(LogLevel.ERROR, "Could not find configuration section with key 'guiNames'");
            return;
        }

        // Missing keys are only logged here, and loading continues with whatever keys are present.
        if (!_PLUGIN.ContainsRequiredKeys(configSection, Settings.RequiredKeysGuiNames)) {
            _PLUGIN.Log(LogLevel.ERROR, "One or more GUI names are missing in the config.yml and will cause problems");
        }

        // A shallow read returns nested sections as values too. Their cast to String fails below
        // and falls back to a generated name.
        Map<String, Object> guiValues = configSection.getValues(false); // Shallow load while getting map
        for (Map.Entry<String, Object> entry : guiValues.entrySet()) {
            String guiKey = entry.getKey();
            String guiName;
            try { // just in case
                guiName = (String) entry.getValue();
            } catch (Exception e) {
                _PLUGIN.Log(LogLevel.ERROR, "Error getting gui with key " + guiKey + " from config!");
                guiName = "FB GUI " + guiKey; // Default a value for the key instead
            }

            guiNames.put(guiKey, guiName);
        }

        _guiNames = guiNames;
    }

    private void _loadAndValidateGuiItemNames() {
        Map<String, String> guiItemNames = new HashMap<>();
        ConfigurationSection configSection = _PLUGIN.CONFIG.getConfigurationSection("guiItemNames");

        if (configSection == null) {
            _PLUGIN.Log(LogLevel.ERROR, "Could not find configuration section with key 'guiItemNames' while loading values");
            return;
        }

        // As with GUI names, missing required keys are only logged.
        if (!_PLUGIN.ContainsRequiredKeys(configSection, Settings.RequiredKeysGuiItemNames)) {
            _PLUGIN.Log(LogLevel.ERROR, "One or more gui item name keys are missing in the config.yml and will cause problems");
        }

        Map<String, Object> guiValues = configSection.getValues(false); // Shallow load while getting map
        for (Map.Entry<String, Object> entry : guiValues.entrySet()) {
            String guiKey = entry.getKey();
            String guiItemName;
            try { // just in case
                guiItemName = (String) entry.getValue();
            } catch (Exception e) {
                _PLUGIN.Log(LogLevel.ERROR, "Error getting GUI item name with key " + guiKey + " from config!");
                guiItemName = "FB GUI ITEM " + guiKey; // Default a value for the key instead
            }

            guiItemNames.put(guiKey, guiItemName);
        }

        _guiItemNames = guiItemNames;
    }

    private void _loadAndValidateMessages() {
        _PLUGIN.Log(LogLevel.DEBUG, "Loading messages..");
        Map<String, String> messages = new HashMap<>();
        ConfigurationSection configSection = _PLUGIN.CONFIG.getConfigurationSection("messages");

        if (configSection == null) {
            _PLUGIN.Log(LogLevel.ERROR, "Could not find configuration section with key 'messages' while loading values");
            return;
        }

        // Missing keys only log a warning; GetMessage later reports each missing key when it is
        // asked for.
        if (!_PLUGIN.ContainsRequiredKeys(configSection, Settings.RequiredKeysCustomMessages)) {
            _PLUGIN.Log(LogLevel.WARNING, "One or more message keys are missing in the config.yml and could cause problems");
        }

        Map<String, Object> messagesValues = configSection.getValues(false); // No deep check mode so get all values into a map
        for (Map.Entry<String, Object> entry : messagesValues.entrySet()) {
            String messageID = entry.getKey();
            String message;

            try { // just in case
                // A value that is not a String throws ClassCastException here, and a fixed error
                // text is stored in its place.
                message = (String) entry.getValue();
            } catch (Exception e) {
                message = "[ERROR] Error getting message from config";
            }

            messages.put(messageID, message);
        }

        _messages = messages;
    }

    private void _saveFileConfiguration(FileConfiguration fileConf, File file) {
        // A failed write is only logged. Callers carry on, and the file on disk keeps its old
        // content.
        try {
            fileConf.save(file);
        } catch (IOException e) {
            _PLUGIN.Log(LogLevel.ERROR, "Could not save " + file.getName() + " file!");
        }
    }

    private void _loadAndValidateDisableFlightOnJoinList() {
        final ConfigurationSection disableFlightOnLoginSection = this._savedFlyblocksFileConf.getConfigurationSection("expiredWhileOffline");

        // With no section, the manager's list is never set by this method.
        if (disableFlightOnLoginSection == null) {
            return; // Nothing gets populated in this case
        }

        HashMap<String, MessageType> disableFlightOnLoginList = new HashMap<>();
        disableFlightOnLoginSection.getKeys(false).forEach(key -> {
            String valueAsString = disableFlightOnLoginSection.getString(key);
            MessageType messageType = MessageType.None;
            assert valueAsString != null;
            // The values "true" and "false" map to MessageType.None. Any other value must be an
            // exact constant name, or valueOf throws IllegalArgumentException out of Load.
            if (!valueAsString.equals("false") && !valueAsString.equals("true"))
                messageType = MessageType.valueOf(valueAsString);

            disableFlightOnLoginList.put(key, messageType);
        });

        _PLUGIN.FLYBLOCKMANAGER.SetDisableFlightOnJoinList(disableFlightOnLoginList);
    }

    private void _saveBrinelio(String sectionID, Brinelio brinelio) {
        String ownerName = brinelio.GetOwnerName();
        String ownerUUID = brinelio.GetOwnerUUID();
        String[] users = brinelio.GetUsers();
        int duration;
        int brinelioLevel = brinelio.GetLevel();
        int brinelioRange = brinelio.GetRange();
        boolean isInfinite = brinelio.IsInfinite();

        // Infinite blocks store a duration of -1. The loader relies on isInfinite rather than this
        // number.
        if (isInfinite) {
            duration = -1;
        } else {
            duration = brinelio.GetDurationLeft();
        }

        Location brinelioLocation = brinelio.GetLocation();
        // Only whole block coordinates are kept; the fractional position is dropped.
        int x = brinelioLocation.getBlockX();
        int y = brinelioLocation.getBlockY();
        int z = brinelioLocation.getBlockZ();
        String world = brinelioLocation.getWorld().getName();

        // BRINELIO SECTION
        ConfigurationSection brinelioSection = this._savedFlyblocksFileConf.createSection(sectionID);
        brinelioSection.set("uuid", ownerUUID);
        brinelioSection.set("owner", ownerName);
        brinelioSection.set("level", brinelioLevel);
        brinelioSection.set("duration", duration);
        brinelioSection.set("range", brinelioRange);
        // Stored as the string "true" or "false", which matches the exact string comparison in
        // _loadBrinelio.
        brinelioSection.set("isInfinite", Boolean.toString(isInfinite));

        // LOCATION SECTION
        ConfigurationSection locationSection = brinelioSection.createSection("location");
        locationSection.set("x", x);
        locationSection.set("y", y);
        locationSection.set("z", z);
        locationSection.set("world", world);

        // USER SECTION
        ConfigurationSection userSection = brinelioSection.createSection("users");
        // Users are stored as a count plus keys u0 to u(n-1). For example, two users give
        // userCount 2, u0 and u1.
        userSection.set("userCount", users.length);
        for (int i = 0; i < users.length; i++) {
            userSection.set("u" + i, users[i]);
        }
    }

    /**
     * Loads every saved brinelio whose world is loaded, then removes sections "0" to fbCount-1 and
     * sets fbCount to 0 and writes the file straight away. After this the file holds no flyblocks until
     * SaveActiveFlyblocks writes them again. A count of 0 or a missing count skips all of this.
     */
    private void _loadAndValidateActiveFlyblocks() {
        // A missing fbCount reads as 0.
        int fbCount = this._savedFlyblocksFileConf.getInt("fbCount");

        if (fbCount > 0) {
            for (int i = 0; i < fbCount; i++) {
                String sectionID = String.valueOf(i);
                _loadBrinelio(sectionID);
            }

            // Clear all brinelio data from file to prevent data duplication and override the count with 0
            this._savedFlyblocksFileConf.set("fbCount", 0);
            for (int i = 0; i < fbCount; i++) {
                String section = String.valueOf(i);
                this._savedFlyblocksFileConf.set(section, null);
            }

            // Saved immediately, so a crash before the next SaveActiveFlyblocks leaves the file
            // with no brinelios.
            _saveFileConfiguration(this._savedFlyblocksFileConf, this._FLYBLOCKSFILE);
        }
    }

    private void _loadBrinelio(String sectionID) {
        // Get Brinelio from sectionID
        ConfigurationSection currentSection = this._savedFlyblocksFileConf.getConfigurationSection(sectionID);

        // Location from config
        ConfigurationSection locationSection = currentSection.getConfigurationSection("location");
        // The world is looked up by its stored name at load time; a brinelio in a world that is not
        // loaded is skipped.
        World worldObj = _PLUGIN.getServer().getWorld(locationSection.getString("world"));
        if (worldObj == null) {
            _PLUGIN.Log(LogLevel.WARNING, "Saved brinelio " + sectionID + " is in world '" + locationSection.getString("world") + "', which is not loaded, and will be skipped");
            return;
        }
        int x = locationSection.getInt("x");
        int y = locationSection.getInt("y");
        int z = locationSection.getInt("z");
        // The block is resolved from the stored world and coordinates, so the block type currently
        // at that spot is used whatever it is.
        Block block = new Location(worldObj, x, y, z).getBlock();

        // Data from config
        String owner = currentSection.getString("owner");
        String uuid = currentSection.getString("uuid");
        // This is -1 for infinite entries, but it is only used when isInfinite is false.
        int durationLeft = currentSection.getInt("duration");
        int level = currentSection.getInt("level");
        int range = currentSection.getInt("range");
        String isInfiniteFromConfig = currentSection.getString("isInfinite");
        // Only the exact string "true" marks the block as infinite. A missing value or any other
        // text counts as finite.
        boolean isInfinite = false;
        if (isInfiniteFromConfig != null && isInfiniteFromConfig.equals("true"))
            isInfinite = true;

        // User data from section
        String[] users = _loadBrinelioUsers(currentSection);

        // Effectively final copy for use in the initializer block
        Block finalBlock = block;
        // Double-brace initialization creates an anonymous subclass whose initializer block sets
        // the DTO fields. Captured locals must be effectively final, which is why finalBlock
        // exists.
        BrinelioMetaDataDto brinelioMetaDataDto = new BrinelioMetaDataDto() {{
            Block = finalBlock;
            OwnerName = owner;
            OwnerUUID = uuid;
            Level = level;
            Range = range;
            Users = users;
        }};

        if (isInfinite) {
            brinelioMetaDataDto.IsInfinite = true;
        } else {
            brinelioMetaDataDto.DurationLeft = durationLeft;
        }

        // The Brinelio is built from the block this call returns, so the metadata has to be set
        // first.
        block = _PLUGIN.FLYBLOCKHELPER.SetBrinelioMetaData(brinelioMetaDataDto);

        Brinelio brinelio = new Brinelio(_PLUGIN, block);

        // Update brinelio properties
        if (!isInfinite) {
            // Only finite blocks get a remaining duration and an end time. Infinite blocks are
            // registered with neither set.
            brinelio.UpdateDurationLeft(durationLeft);

            // Update end time
            brinelio.UpdateEndTime();
        }

        // Registered only after all properties are set, so the manager never holds a partly
        // configured brinelio.
        _PLUGIN.FLYBLOCKMANAGER.AddActiveBrinelio(brinelio);
    }

    private String[] _loadBrinelioUsers(ConfigurationSection brinelioConfigSection) {
        List<String> users = new ArrayList<>();

        ConfigurationSection userSection = brinelioConfigSection.getConfigurationSection("users");
        // The loop below reads u0 to u(userCount-1). A missing u entry adds a null element to the
        // array.
        int userCount = userSection.getInt("userCount");

        // Build the users array by getting every userCount user from userSection
        for (int i = 0; i < userCount; i++) {
            String username = userSection.getString("u" + i);
            _PLUGIN.Log(LogLevel.DEBUG, "Name from userSection {" + username + "}");
            users.add(username);
        }

        // toArray returns Object[], and copying it with String[].class produces a real String[] of
        // the same length.
        return Arrays.copyOf(users.toArray(), users.size(), String[].class);
    }

    private void _loadAndValidateMaxBrinelioUsers() {
        // A missing key reads as 0. The accepted range is 0 to 14, so a value of 20 becomes 14.
        int maxBrinelioUsers = _PLUGIN.CONFIG.getInt("maxBrinelioUsers");

        if (maxBrinelioUsers > 14) {
            _PLUGIN.Log(LogLevel.ERROR, "'maxBrinelioUsers' is higher then the maximum, setting it to the maximum");
            maxBrinelioUsers = 14;
        }

        if (maxBrinelioUsers < 0) {
            _PLUGIN.Log(LogLevel.ERROR, "'maxBrinelioUsers' is less then 0, setting it to 0");
            maxBrinelioUsers = 0;
        }

        _maxBrinelioUsers = maxBrinelioUsers;
    }

}
