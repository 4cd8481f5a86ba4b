// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A section of dotted paths. Nested sections are MemorySections; values added with addDefault
 * are read when a path has no value of its own.
 */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    protected MemorySection defaults;

    @Override
    public Set<String> getKeys(boolean deep) {
        // Keys of defaults are never added, unlike Bukkit, which adds them when copyDefaults is
        // on.
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof MemorySection section) {
                for (String key : section.getKeys(true)) keys.add(entry.getKey() + "." + key);
            }
        }
        return keys;
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String key : getKeys(deep)) values.put(key, get(key));
        return values;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        // The copyDefaults option is not consulted; Bukkit's isSet counts defaults when it is on.
        return _getOwn(path) != null;
    }

    @Override
    public Object get(String path) {
        Object value = _getOwn(path);
        // A nested section keeps no defaults of its own, so a path read through it never falls
        // back to the root's defaults as it would in Bukkit.
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    private Object _getOwn(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return map.get(path);
        return map.get(path.substring(0, dot)) instanceof MemorySection section ? section._getOwn(path.substring(dot + 1)) : null;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(path);
            else map.put(path, value instanceof Map<?, ?> values ? _toSection(values) : value);
            return;
        }
        String key = path.substring(0, dot);
        if (!(map.get(key) instanceof MemorySection)) {
            if (value == null) return;
            map.put(key, new MemorySection());
        }
        ((MemorySection) map.get(key)).set(path.substring(dot + 1), value);
    }

    @Override
    public void addDefault(String path, Object value) {
        if (defaults == null) defaults = new MemorySection();
        defaults.set(path, value);
    }

    @Override
    public ConfigurationSection createSection(String path) {
        MemorySection section = new MemorySection();
        set(path, section);
        return section;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        // A section gives null here, where Bukkit returns the section's toString().
        return value == null || value instanceof ConfigurationSection ? null : value.toString();
    }

    @Override
    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    @Override
    public List<Integer> getIntegerList(String path) {
        List<Integer> result = new ArrayList<>();
        if (!(get(path) instanceof List<?> list)) return result;
        for (Object item : list) {
            if (item instanceof Number number) result.add(number.intValue());
            else if (item instanceof String text) {
                try {
                    // Text is trimmed first, so " 5" gives 5; Bukkit parses untrimmed text and
                    // skips such entries.
                    result.add(Integer.valueOf(text.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return result;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (!(get(path) instanceof List<?> list)) return result;
        for (Object item : list) {
            if (item instanceof String || item instanceof Number || item instanceof Boolean) result.add(item.toString());
        }
        return result;
    }

    /** Plain maps and lists, as YAML writes them; the defaults are added where copyDefaults asks. */
    protected Map<String, Object> toMap(boolean withDefaults) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (withDefaults && defaults != null) result.putAll(defaults.toMap(false));
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            result.put(entry.getKey(), value instanceof MemorySection section ? section.toMap(false) : value);
        }
        return result;
    }

    protected static MemorySection _toSection(Map<?, ?> values) {
        MemorySection section = new MemorySection();
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            section.map.put(String.valueOf(entry.getKey()), value instanceof Map<?, ?> nested ? _toSection(nested) : value);
        }
        return section;
    }
}
