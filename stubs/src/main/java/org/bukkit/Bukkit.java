// Stand-in for the Bukkit API, which no registry serves: only what this plug-in calls.
package org.bukkit;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }
}
