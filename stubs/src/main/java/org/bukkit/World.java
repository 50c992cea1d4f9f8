// Stand-in for the Bukkit API, which no registry serves: only what this plug-in calls.
package org.bukkit;

import java.util.UUID;

public interface World {
    UUID getUID();

    String getName();

    boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks);
}
