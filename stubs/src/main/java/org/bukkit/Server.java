// Stand-in for the Bukkit API, which no registry serves: only what this plug-in calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {
    /** Gives null for an unknown name. */
    World getWorld(String name);

    PluginManager getPluginManager();
}
