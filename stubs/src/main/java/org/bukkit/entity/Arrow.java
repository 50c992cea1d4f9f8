// Stand-in for the Bukkit API, which no registry serves: only what this plug-in calls.
package org.bukkit.entity;

public interface Arrow extends Projectile {
}
