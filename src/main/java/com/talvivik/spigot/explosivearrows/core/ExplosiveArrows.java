package com.talvivik.spigot.explosivearrows.core;

import com.talvivik.spigot.explosivearrows.commands.SetPower;
import com.talvivik.spigot.explosivearrows.commands.ToggleExplosiveArrows;
import com.talvivik.spigot.explosivearrows.commands.ToggleTerrainDamage;
import com.talvivik.spigot.explosivearrows.core.configs.Config;
import com.talvivik.spigot.explosivearrows.listeners.ProjectileContactListener;
import com.talvivik.spigot.explosivearrows.listeners.WorldInitListener;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's main class, named in plugin.yml. With load: STARTUP it is enabled before the
 * server's worlds load, so WorldInitListener writes their defaults.
 */
public class ExplosiveArrows extends JavaPlugin {

    @Override
    public void onEnable() {
        WorldValue.setLogger(getLogger());
        new Config(this).setup();
        getServer().getPluginManager().registerEvents(new WorldInitListener(this), this);
        getServer().getPluginManager().registerEvents(new ProjectileContactListener(this), this);
        getCommand("setpower").setExecutor(new SetPower());
        getCommand("explosions").setExecutor(new ToggleExplosiveArrows());
        getCommand("tdamage").setExecutor(new ToggleTerrainDamage());
    }
}
