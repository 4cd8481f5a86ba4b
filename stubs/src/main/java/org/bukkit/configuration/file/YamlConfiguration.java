// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() {
        return options;
    }

    @Override
    public String saveToString() {
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Map<String, Object> values = toMap(options.copyDefaults);
        String body = values.isEmpty() ? "" : new Yaml(dumperOptions).dump(values);
        if (options.header == null) return body;
        return "# " + options.header.replace("\n", "\n# ") + "\n\n" + body;
    }

    public void loadFromString(String contents) {
        map.clear();
        // Malformed YAML throws SnakeYAML's exception unwrapped; Bukkit wraps it in
        // InvalidConfigurationException.
        Object loaded = new Yaml().load(contents);
        // A top level that is not a map loads as empty; Bukkit throws instead.
        if (loaded instanceof Map<?, ?> values) map.putAll(_toSection(values).getValues(false));
    }

    /** A missing or unreadable file gives an empty configuration, and the error is printed. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists()) config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }
}
