/*
 * Turns an arrow shot by a player into an explosion where it lands, if the shooter is allowed and
 * the arrow's world has explosions switched on. The power and terrain damage come from the
 * per-world settings read through WorldValue, and fire is always off. If creating the explosion
 * throws, a warning is logged and the arrow is still removed.
 */
package com.talvivik.spigot.explosivearrows.listeners;

import com.talvivik.spigot.explosivearrows.core.WorldValue;
import com.talvivik.spigot.explosivearrows.util.Permission;

import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ProjectileContactListener implements Listener {

    /**
     * Used only for its logger when an explosion fails.
     */
    private final JavaPlugin plugin;

    public ProjectileContactListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onProjectileContact(ProjectileHitEvent e) {
        // Only arrows shot by a player qualify; another projectile, a null shooter, a dispenser or
        // a mob fails the instanceof checks and the hit is ignored.
        if (e.getEntity().getShooter() instanceof Player source && e.getEntity() instanceof Arrow) {
            Entity arrow = e.getEntity();
            World world = arrow.getWorld();
            // Both conditions must hold: the shooter needs the permission node or operator status,
            // and the world's explosion switch must be on. Otherwise the arrow lands as a normal
            // one.
            if (
                    (source.hasPermission(Permission.EXPLODE_ARROWS) || source.isOp()) &&
                    WorldValue.isExplosionsEnabled(world)
                    ) {
                try {
                    // Explodes at the arrow's coordinates with the world's configured power. The
                    // fifth argument keeps fire off, and the sixth lets blocks break only when
                    // terrain damage is enabled for this world.
                    world.createExplosion(
                            arrow.getLocation().getX(),
                            arrow.getLocation().getY(),
                            arrow.getLocation().getZ(),
                            WorldValue.getExplosivePower(world),
                            false,
                            WorldValue.isTerrainDamageEnabled(world)
                    );
                } catch (Exception ex) {
                    // Only the world name is logged, and the exception is caught so the handler
                    // returns normally.
                    plugin.getLogger().warning("Exception occurred while attempting to create an explosion in " + world.getName());
                } finally {
                    // The projectile is consumed whether or not the explosion succeeded
                    arrow.remove();
                }
            }
        }
    }
}
