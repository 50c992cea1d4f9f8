/*
 * Reads each setting as a string from the shared YAML and parses it, falling back to false or 0
 * with a logged warning when parsing fails. Each setter writes its value and saves the file at
 * once. Toggles are a read followed by a set, and updateWorld only makes sure a world's section
 * exists. Config must be set and its setup run before any lookup, since lookups go through
 * config.getYaml().
 */
package com.talvivik.spigot.explosivearrows.core;

import com.talvivik.spigot.explosivearrows.core.configs.Config;

import java.util.logging.Logger;

import org.bukkit.World;

/**
 * Gives static access to per-world settings under config.worlds.<world UID>, so settings follow
 * the world rather than its name. Config registers itself here through setConfig() when it is
 * constructed.
 */
public class WorldValue {
    private static Config config;
    private static Logger logger;

    public static void setConfig(Config input) {
        config = input;
    }

    /**
     * Package-private, so only classes in the core package can set the logger used for warnings.
     */
    static void setLogger(Logger input) {
        logger = input;
    }

    public static boolean isExplosionsEnabled(World world) {
        try {
            String value = config.getYaml().getString(String.format("config.worlds.%s.explosions-enabled", world.getUID()));
            // A missing key gives null, which Boolean.parseBoolean turns into false without
            // throwing; any text other than "true" (case ignored) also reads as false.
            return Boolean.parseBoolean(value);
        } catch (Exception ex) {
            logger.warning("Invalid Value in " + String.format("[config.worlds.%s.explosions-enabled]", world.getUID()));
            return false;
        }
    }

    public static boolean isTerrainDamageEnabled(World world) {
        try {
            String value = config.getYaml().getString(String.format("config.worlds.%s.terrain-damage-enabled", world.getUID()));
            return Boolean.parseBoolean(value);
        } catch (Exception ex) {
            logger.warning("Invalid Value in " + String.format("[config.worlds.%s.terrain-damage-enabled]", world.getUID()));
            return false;
        }
    }

    public static float getExplosivePower(World world) {
        try {
            String value = config.getYaml().getString(String.format("config.worlds.%s.explosive-power", world.getUID()));
            // A missing key gives null, and Float.parseFloat(null) throws, so an unset power logs
            // a warning and reads as 0. A stored 2.5 comes back through getString as "2.5".
            return Float.parseFloat(value);
        } catch (Exception ex) {
            logger.warning("Invalid Value in " + String.format("[config.worlds.%s.explosive-power]", world.getUID()));
            return 0;
        }
    }

    public static void setExplosionsEnabled(World world, boolean value) {
        config.getYaml().set(String.format("config.worlds.%s.explosions-enabled", world.getUID()), value);
        config.save();
    }

    public static void setTerrainDamageEnabled(World world, boolean value) {
        config.getYaml().set(String.format("config.worlds.%s.terrain-damage-enabled", world.getUID()), value);
        config.save();
    }

    public static void toggleExplosionsEnabled(World world) {
        // An unset flag reads as false, so the first toggle on a new world turns it on.
        if (!isExplosionsEnabled(world)) {
            setExplosionsEnabled(world, true);
        } else {
            setExplosionsEnabled(world, false);
        }
        config.save();
    }

    public static void toggleTerrainDamageEnabled(World world) {
        if (!isTerrainDamageEnabled(world)) {
            setTerrainDamageEnabled(world, true);
        } else {
            setTerrainDamageEnabled(world, false);
        }
        config.save();
    }

    public static void setExplosivePower(World world, float value) {
        config.getYaml().set(String.format("config.worlds.%s.explosive-power", world.getUID()), value);
        config.save();
    }

    public static boolean updateWorld(World world) {
        // Creates only an empty section, so the individual keys stay unset and read back as false
        // and 0 until they are set; returns true only when the section was new.
        if (config.getYaml().getConfigurationSection("config.worlds." + world.getUID()) == null) {
            config.getYaml().createSection("config.worlds." + world.getUID());
            config.save();
            return true;
        }
        return false;
    }

}
