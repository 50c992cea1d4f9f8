/*
 * Holds the permission node strings the plugin checks, as static constants; the private
 * constructor keeps the class from being instantiated.
 */
package com.talvivik.spigot.explosivearrows.util;

public class Permission {
    private Permission() {}

    /**
     * Every node shares this prefix; command nodes add "commands.", e.g.
     * talvivik.explosive-arrows.commands.setpower.
     */
    private static final String PERMISSION = "talvivik.explosive-arrows.";
    private static final String COMMAND = PERMISSION + "commands.";
    /**
     * Checked on the shooter when an arrow hits, where operators pass even without this node.
     */
    public static final String EXPLODE_ARROWS = PERMISSION + "arrows-can-explode";
    public static final String COMMAND_SETPOWER = COMMAND + "setpower";
    public static final String COMMAND_TOGGLE_EXPLOSIVE_ARROWS = COMMAND + "toggle-explosive-arrows";
    public static final String COMMAND_TOGGLE_TERRAIN_DAMAGE = COMMAND + "toggle-terrain-damage";
}
