package brinelio.helpers;

import brinelio.Main;
import brinelio.Settings;
import brinelio.data.LogLevel;
import brinelio.data.MaterialKey;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Reports config problems through the plugin log. Its only side effect is disabling the shop when
 * the level lists are too short.
 */
public final class FileValidator {
    // vars
    private FileConfiguration _config;
    private FileConfiguration _dataConfig;
    private final Main _PLUGIN;

    // constructor
    public FileValidator(Main plugin) {
        _PLUGIN = plugin;
    }
    // config validation
    public void ValidateConfig(FileConfiguration fileConfig) {
        // Set the field first, because every private check reads _config rather than taking a
        // parameter.
        _config = fileConfig;
        _PLUGIN.Log(LogLevel.INFO, "Validating configuration");
        // Each check logs on its own and none stops the ones after it.
        _validateCustomMessages();
        _validateGuiNames();
        _validateGuiItemNames();
        _validateMaterials();
        _validateNoFallDamage();
        _validateLevelValues();
    }
    // single data file validation
    public void ValidateFbData(FileConfiguration fbDataFileConfig) {
        _PLUGIN.Log(LogLevel.WARNING, "Validating brinelio data");
        _dataConfig = fbDataFileConfig;
        
    }
    // individual validation methods
    private void _validateNoFallDamage() {
        // warn if noFallDamageRange is negative
        int noFallDamageRange = _config.getInt("noFallDamageRange");
        if(noFallDamageRange < 0) {
            _PLUGIN.Log(LogLevel.WARNING, "Value for noFallDamageRange in config is less then 0!");
        }
    }
    private void _validateLevelValues() {
        // first check amountOfLevelsToSell is valid
        int amountOfLevelsToSell = _config.getInt("amountOfLevelsToSell");
        if (amountOfLevelsToSell < 1) {
            _PLUGIN.Log(LogLevel.WARNING, "Value for amountOfLevelsToSell is less then the minimum. Minimum will be applied");
            amountOfLevelsToSell = 1;
        }
        if (amountOfLevelsToSell > 28) {
            _PLUGIN.Log(LogLevel.WARNING, "Value for amountOfLevelsToSell is more than the maximum. Maximum will be applied");
            amountOfLevelsToSell = 28;
        }
        // then check that the lists for price, duration and ranges are at least the amount of levels to sell
        List<Integer> ranges = _config.getIntegerList("brinelioRanges");
        List<Integer> durations = _config.getIntegerList("brinelioDurations");
        List<Integer> prices = _config.getIntegerList("brinelioPrices");

        // One short list is enough to disable the shop. This compares against the clamped value,
        // e.g. amountOfLevelsToSell 5 with four prices disables it.
        if(ranges.size() < amountOfLevelsToSell || prices.size() < amountOfLevelsToSell || durations.size() < amountOfLevelsToSell) {
            _PLUGIN.Log(LogLevel.ERROR, "the amount of values set for either brinelioRanges, brinelioDurations or brinelioPrices is less then the value of amountOfLevelsToSell");
            _PLUGIN.Log(LogLevel.WARNING, "Brinelio shop is currently disabled due to a config.yml error");
            _PLUGIN.SETTINGS.SetShopDisabled(true);
        }
        
    }
    private void _validateCustomMessages() {
        ConfigurationSection configSection = _config.getConfigurationSection("messages");
        if (configSection == null) { 
            _PLUGIN.Log(LogLevel.ERROR, "Could not find configuration section with key 'messages' during validation ");
            return;
        } else {
            // Missing message keys are logged as a warning, while missing GUI and material keys
            // are logged as errors.
            if (!_PLUGIN.ContainsRequiredKeys(configSection, Settings.RequiredKeysCustomMessages)) {
                _PLUGIN.Log(LogLevel.WARNING, "One or more message keys are missing in the config.yml and could cause problems");
            }
        }
    }
    private void _validateGuiNames() {
        ConfigurationSection configSection = _config.getConfigurationSection("guiNames");
        if (configSection == null) { 
            _PLUGIN.Log(LogLevel.ERROR, "Could not find configuration section with key 'guiNames' during validation");
            return;
        } else {
            if (!_PLUGIN.ContainsRequiredKeys(configSection, Settings.RequiredKeysGuiNames)) {
                _PLUGIN.Log(LogLevel.ERROR, "One or more GUI names are missing in the config.yml and will cause problems");
            }
        }
    }
    private void _validateGuiItemNames() {
        ConfigurationSection configSection = _config.getConfigurationSection("guiItemNames");
        if (configSection == null) { 
            _PLUGIN.Log(LogLevel.ERROR, "Could not find configuration section with key 'guiItemNames' during validation");
            return;
        } else {
            if (!_PLUGIN.ContainsRequiredKeys(configSection, Settings.RequiredKeysGuiItemNames)) {
                _PLUGIN.Log(LogLevel.ERROR, "One or more gui item name keys are missing in the config.yml and will cause problems");
            }
        }
    }
    private void _validateMaterials() {
        // get the materials list from the config and check if the "brinelio" value supplied is valid
        ConfigurationSection configSection = _config.getConfigurationSection("materials");
        
        if(configSection == null) {
            _PLUGIN.Log(LogLevel.ERROR, "Could not find configuration section with key 'materials' during validation");
            return;
        } else if (!_PLUGIN.ContainsRequiredKeys(configSection, Settings.RequiredKeysMaterials)) {
            _PLUGIN.Log(LogLevel.ERROR, "One or more material keys are missing in the config.yml and will cause problems");
            return;
        } else {
            // check all material names for validity
            Map<String, Object> materials = configSection.getValues(false);
            for (Map.Entry<String, Object> entry : materials.entrySet()) {
                String materialString = entry.getValue().toString();

                // Only the first unresolved name is logged: the loop returns there, so later
                // entries and the brinelio block check are skipped.
                if (Material.getMaterial(materialString) == null) {
                    _PLUGIN.Log(LogLevel.ERROR, "Given material ('" + materialString + "') could not be found for key ('" + entry.getKey() + "')");
                    return;
                }
            }
            // if execution continues here, no Null materials were detected.
            // next we verify the material chosen within the brinelio configuration section is a block material.
            _validateBrinelioMaterial();
        }
    }
    private void _validateBrinelioMaterial() {
        // Reached only when the required material keys exist and every entry under "materials"
        // resolved with Material.getMaterial.
        Material brinelioMaterial = _PLUGIN.CONFIGMANAGER.GetMaterial(MaterialKey.BRINELIO);

        if (!brinelioMaterial.isBlock()) {
            _PLUGIN.Log(LogLevel.ERROR, "Material set for brinelio in config is invalid, material must be a block!");
        }
    }
}
