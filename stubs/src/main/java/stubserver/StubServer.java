// Stand-in for a Bukkit server (not served by any registry here): it loads the plug-in jars in
// plugins/ as a server does, loads the worlds named on its command line, and runs console lines.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.world.WorldInitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.projectiles.ProjectileSource;
import org.yaml.snakeyaml.Yaml;

public class StubServer implements Server {
    private final File directory;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<JavaPlugin, Map<String, Object>> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, StubPlayer> players = new HashMap<>();
    private final Sender console = new Sender("CONSOLE", true, List.of());

    public StubServer(File directory, PrintStream out) {
        this.directory = directory;
        this.out = out;
        // Each new server replaces the one Bukkit holds, so a test can build one per start; real
        // Bukkit throws on a second setServer.
        Bukkit.setServer(this);
    }

    /** Usage: java -jar bukkit-stub.jar [world ...], run in the folder that holds plugins/. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        server.start(jars == null ? List.of() : List.of(jars), args.length == 0 ? List.of("world") : List.of(args));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.console(line);
        }
        server.stop();
    }

    /** Loads the plug-ins, enables those with load: STARTUP, loads the worlds, then enables the rest. */
    public void start(List<File> pluginFiles, List<String> worldNames) {
        for (File file : pluginFiles) {
            try {
                load(file);
            } catch (Exception ex) {
                out.println("Could not load " + file + ": " + ex);
            }
        }
        enable(true);
        for (String name : worldNames) {
            World world = new StubWorld(name);
            worlds.put(name, world);
            out.println("Loaded world " + name + " (" + world.getUID() + ")");
            guard(() -> pluginManager.callEvent(new WorldInitEvent(world)));
        }
        enable(false);
    }

    private void load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Logger logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                out.println("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
            }
        };
        Map<String, PluginCommand> own = new HashMap<>();
        for (Object command : ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet()) {
            own.put(command.toString(), new PluginCommand());
        }
        commands.putAll(own);
        plugin.init(this, logger, new File(directory, "plugins/" + name), own);
        plugins.put(plugin, description);
    }

    private void enable(boolean startup) {
        plugins.forEach((plugin, description) -> {
            // Plug-ins are enabled in load order only; a real server also orders them by their
            // depend and softdepend lists.
            if ("STARTUP".equals(description.get("load")) == startup) {
                plugin.getLogger().info("Enabling " + description.get("name") + " v" + description.get("version"));
                guard(plugin::onEnable);
            }
        });
    }

    public void stop() {
        plugins.keySet().forEach(plugin -> guard(plugin::onDisable));
    }

    /** Runs one console line: a command, or join, as, shoot (see the README). */
    public void console(String line) {
        String[] words = line.trim().split("\\s+");
        guard(() -> {
            switch (words[0]) {
                case "" -> { }
                case "join" -> {
                    boolean op = words.length > 3 && words[3].equals("op");
                    players.put(words[1], new StubPlayer(words[1], world(words[2]), op, List.of(Arrays.copyOfRange(words, op ? 4 : 3, words.length))));
                    out.println(words[1] + " joined " + words[2]);
                }
                case "as" -> dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "shoot" -> {
                    StubPlayer player = player(words[1]);
                    Location location = new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                    String kind = words.length > 5 ? words[5] : "arrow";
                    out.println(kind + " from " + words[1] + " landed in " + player.world.getName() + " at " + words[2] + " " + words[3] + " " + words[4]);
                    pluginManager.callEvent(new ProjectileHitEvent(kind.equals("arrow") ? new ShotArrow(player.world, location, player) : new Shot(player.world, location, player, kind)));
                }
                default -> dispatch(console, words);
            }
        });
    }

    /** Runs a step, printing what it throws on one line, as a server goes on after a plug-in fails. */
    private void guard(Runnable step) {
        try {
            step.run();
        } catch (Exception ex) {
            out.println("Error: " + ex + (ex.getCause() == null ? "" : " caused by " + ex.getCause()));
        }
    }

    private void dispatch(CommandSender sender, String[] words) {
        String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
        // Only the exact name is looked up, with no aliases and no plugin.yml permission check,
        // and onCommand's result is ignored, whereas Bukkit sends the usage message when it is
        // false.
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            out.println("Unknown command: " + label);
        } else {
            command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private World world(String name) {
        World world = worlds.get(name);
        if (world == null) {
            throw new IllegalArgumentException("Unknown world: " + name);
        }
        return world;
    }

    private StubPlayer player(String name) {
        StubPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("Unknown player: " + name);
        }
        return player;
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    private class StubWorld implements World {
        private final String name;
        private final UUID uid;

        StubWorld(String name) {
            this.name = name;
            // The UID comes from the name, so a world keeps it across restarts; a real server
            // makes a random UID once and stores it in the world folder.
            this.uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public UUID getUID() {
            return uid;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
            // Only prints and reports success; a real world damages blocks and entities.
            out.println("Explosion in " + name + " at " + x + " " + y + " " + z + " power " + power + " fire " + setFire + " breakBlocks " + breakBlocks);
            return true;
        }
    }

    /** The console, or a player: an operator passes every permission check. */
    private class Sender implements CommandSender {
        final String name;
        final boolean op;
        final List<String> permissions;

        Sender(String name, boolean op, List<String> permissions) {
            this.name = name;
            this.op = op;
            this.permissions = permissions;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String node) {
            // plugin.yml permission defaults are ignored: a non-operator lacks a node whose
            // default is true unless given it, and an operator holds even a default-false node,
            // unlike Bukkit.
            return op || permissions.contains(node);
        }

        @Override
        public boolean isOp() {
            return op;
        }
    }

    private class StubPlayer extends Sender implements Player {
        final World world;

        StubPlayer(String name, World world, boolean op, List<String> permissions) {
            super(name, op, permissions);
            this.world = world;
        }

        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public Location getLocation() {
            // Always the origin, not the player's real position.
            return new Location(0, 0, 0);
        }

        @Override
        public void remove() {
            players.remove(name);
        }
    }

    private class Shot implements Projectile {
        private final World world;
        private final Location location;
        private final ProjectileSource shooter;
        private final String kind;

        Shot(World world, Location location, ProjectileSource shooter, String kind) {
            this.world = world;
            this.location = location;
            this.shooter = shooter;
            this.kind = kind;
        }

        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public void remove() {
            out.println("Removed " + kind + " in " + world.getName());
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }
    }

    private class ShotArrow extends Shot implements Arrow {
        ShotArrow(World world, Location location, ProjectileSource shooter) {
            super(world, location, shooter, "arrow");
        }
    }
}
