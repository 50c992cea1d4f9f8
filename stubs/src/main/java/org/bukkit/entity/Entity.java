// Stand-in for the Bukkit API, which no registry serves: only what this plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    World getWorld();

    Location getLocation();

    void remove();
}
