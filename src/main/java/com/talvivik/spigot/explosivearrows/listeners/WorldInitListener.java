/*
 * Sets default settings for each world as it initializes. When WorldValue.updateWorld returns
 * true, explosions and terrain damage start disabled, power starts at 1.0, and the creation is
 * logged.
 */
package com.talvivik.spigot.explosivearrows.listeners;

import com.talvivik.spigot.explosivearrows.core.WorldValue;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldInitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldInitListener implements Listener{
    private JavaPlugin plugin;

    public WorldInitListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onWorldInit(WorldInitEvent e) {
        World world = e.getWorld();
        // A false result leaves the world's stored settings untouched.
        if (WorldValue.updateWorld(world)) {
            WorldValue.setExplosionsEnabled(world, false);
            WorldValue.setTerrainDamageEnabled(world, false);
            WorldValue.setExplosivePower(world, 1.0F);
            plugin.getLogger().info("Created Data for " + world.getName());
        }
    }
}
