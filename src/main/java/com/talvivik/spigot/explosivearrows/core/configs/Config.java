/*
 * Owns the plugin's config.yml. The constructor registers the instance with WorldValue, setup()
 * copies the bundled default file if none exists and loads it, and save() writes the in-memory
 * YAML back. setup() must run before save() or getYaml() is used, because the file, logger and
 * YAML object are only created there.
 */
package com.talvivik.spigot.explosivearrows.core.configs;

import com.talvivik.spigot.explosivearrows.core.WorldValue;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Config {
    private final JavaPlugin plugin;
    private File config;
    private Logger logger;
    private YamlConfiguration yaml;

    public Config(JavaPlugin plugin) {
        this.plugin = plugin;
        WorldValue.setConfig(this);
    }

    public void setup() {
        logger = plugin.getLogger();
        config = new File(plugin.getDataFolder(), "config.yml");
        yaml = new YamlConfiguration();
        if (!config.exists()) {
            try {
                // The false flag keeps saveResource from overwriting an existing file, though the
                // exists check above already skips this call in that case.
                plugin.saveResource("config.yml", false);
                logger.info(ChatColor.GREEN + "Created config.yml!");
            } catch (Exception ex) {
                logger.severe(ChatColor.RED + "Error Creating config.yml!");
            }
        }
        try {
            // If loading fails, the YAML object stays empty, so WorldValue reads fall back to
            // false and 0.
            yaml.load(config);
        } catch (IOException | InvalidConfigurationException ex) {
            ex.printStackTrace();
            logger.severe(ChatColor.RED + "Error Loading config.yml!");
        }
    }

    public void save() {
        try {
            yaml.save(config);
        } catch (IOException ex) {
            ex.printStackTrace();
            logger.severe(ChatColor.RED + "Error Saving config.yml!");
        }
    }

    public YamlConfiguration getYaml() {
        return yaml;
    }
}
