// Stand-in for the Bukkit API, which no registry serves: only what this plug-in calls.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/** A section of a configuration, addressed by dotted paths. */
public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Gives the value's text (a number or boolean too), or null where nothing is stored. */
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    /** Stores the value, making the sections along the path. */
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        ConfigurationSection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            ConfigurationSection next = section.getConfigurationSection(keys[i]);
            section = next != null ? next : section.createSection(keys[i]);
        }
        section.values.put(keys[keys.length - 1], value);
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection();
        set(path, section);
        return section;
    }

    private Object get(String path) {
        Object value = this;
        for (String key : path.split("\\.")) {
            if (!(value instanceof ConfigurationSection section)) {
                return null;
            }
            value = section.values.get(key);
        }
        return value;
    }

    /** The plain nested maps that a YAML file holds. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection section ? section.toMap() : value));
        return map;
    }

    protected void fromMap(Map<?, ?> map) {
        values.clear();
        map.forEach((key, value) -> {
            if (value instanceof Map<?, ?> child) {
                createSection(key.toString()).fromMap(child);
            } else {
                set(key.toString(), value);
            }
        });
    }
}
