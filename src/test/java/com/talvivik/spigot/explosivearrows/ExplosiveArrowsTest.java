/*
 * Runs the plug-in's built classes from target/classes in a StubServer with the worlds world and
 * world_nether, then checks the text the server prints and the values the plug-in saves to
 * config.yml. start() builds a fresh server over the test's temporary folder and returns its
 * start-up output, and run() feeds console lines. read() returns and clears all output since the
 * last read, so each assertion sees only the output of its own step. stored() reads config.yml
 * back from disk, keyed by the world's UID, which it gets through Bukkit.getServer(), so it needs
 * a started server. Calling stop() and then start() again on the same folder acts as a restart
 * that keeps the file.
 */
package com.talvivik.spigot.explosivearrows;

import static org.bukkit.ChatColor.BLUE;
import static org.bukkit.ChatColor.BOLD;
import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.projectiles.ProjectileSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import stubserver.StubServer;

/** Loads the plug-in from its plugin.yml and main class in the stand-in server, and drives its console. */
class ExplosiveArrowsTest {
    /**
     * JUnit gives each test a new empty folder here, so every test begins with no config.yml
     * unless it writes one first.
     */
    @TempDir
    File directory;
    /**
     * Everything the server prints lands here, including the messages sent to players and the
     * console.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StubServer server;

    private String start() {
        // The stream flushes on each line, and building the server registers it with Bukkit, so
        // stored() and the last test reach the newest server.
        server = new StubServer(directory, new PrintStream(out, true, StandardCharsets.UTF_8));
        // target/classes is the build output, so these tests need the plug-in compiled first.
        server.start(List.of(new File("target/classes")), List.of("world", "world_nether"));
        return read();
    }

    private String run(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
        return read();
    }

    private String read() {
        String text = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return text;
    }

    private Path config() {
        return directory.toPath().resolve("plugins/ExplosiveArrows/config.yml");
    }

    /**
     * A world name the server does not know gives null from getWorld and then a
     * NullPointerException; values come back as text, such as "false" or "1.0".
     */
    private String stored(String world, String key) throws Exception {
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.load(config().toFile());
        return yaml.getString("config.worlds." + Bukkit.getServer().getWorld(world).getUID() + "." + key);
    }

    @Test
    void startWritesEachWorldsDefaultsAndChangesSurviveARestart() throws Exception {
        // The first start finds no config.yml, so the creation message must appear; the second
        // start below finds the file and must not print it.
        assertTrue(start().contains("Created config.yml!"));
        for (String world : List.of("world", "world_nether")) {
            assertEquals("false", stored(world, "explosions-enabled"));
            assertEquals("false", stored(world, "terrain-damage-enabled"));
            assertEquals("1.0", stored(world, "explosive-power"));
        }
        // setpower 3 is stored as 3.0, and the console's explosions toggles world from false to
        // true.
        run("setpower 3 world_nether", "explosions world");
        server.stop();
        assertFalse(start().contains("Created"));
        assertEquals("true", stored("world", "explosions-enabled"));
        // alice stands in world_nether, so "setpower ?" reads that world's power, which proves the
        // 3.0 outlived the restart.
        assertTrue(run("join alice world_nether op", "as alice setpower ?").contains(BOLD + "3.0"));
    }

    @Test
    void malformedConfigIsLoggedAndThePluginStillRuns() throws Exception {
        Files.createDirectories(config().getParent());
        // An unclosed "[" is not valid YAML, so loading fails, yet the setpower below must still
        // take effect.
        Files.writeString(config(), "config: [");
        assertTrue(start().contains("SEVERE: " + RED + "Error Loading config.yml!"));
        assertTrue(run("setpower 2 world").contains("Set to " + RED + "2.0"));
    }

    @Test
    void worldWithNoStoredPowerLogsAWarningAndReadsZero() throws Exception {
        // The first start writes the defaults, which the edit below then changes on disk.
        start();
        server.stop();
        // String.replace removes the power line for both worlds, so after the restart neither has
        // a stored power.
        Files.writeString(config(), Files.readString(config()).replace("explosive-power: 1.0", ""));
        start();
        String replies = run("join alice world op", "as alice setpower ?");
        assertTrue(replies.contains("WARNING: Invalid Value in [config.worlds."));
        assertTrue(replies.contains("[to alice] " + BOLD + "0.0"));
    }

    @Test
    void setPowerSetsAndReadsTheSendersWorldOrANamedOne() throws Exception {
        start();
        // alice holds only the setpower node and no op, and the last line comes from the console
        // and names its world.
        String replies = run("join alice world talvivik.explosive-arrows.commands.setpower",
                "as alice setpower 2.5", "as alice setpower ?", "setpower 4 world_nether");
        assertTrue(replies.contains("[to alice] " + BLUE + "Explosive Power> " + GREEN + "Set to " + RED + "2.5"));
        assertTrue(replies.contains("[to alice] " + BOLD + "2.5"));
        assertTrue(replies.contains("[to CONSOLE] " + BLUE + "Explosive Power> " + GREEN + "Set to " + RED + "4.0"));
        assertEquals("4.0", stored("world_nether", "explosive-power"));
    }

    @ParameterizedTest
    @CsvSource(delimiter = ';', value = {
        "setpower; Not enough arguments! /setpower <float | ?> [world]",
        "as alice setpower abc; Invalid explosive power!",
        "setpower abc world; Invalid explosive power!",
        "setpower 2 nowhere; nowhere is not a valid world!",
        "setpower 2 world extra; Too many arguments! /setpower <float | ?> [world]",
        "explosions nowhere; nowhere is not a valid world!",
        "tdamage nowhere; nowhere is not a valid world!",
        "as bob setpower 2; you do not have permission",
        "as bob explosions; you do not have permission",
        "as bob tdamage; you do not have permission"
    })
    void badCommandsGetTheCodesMessageAndChangeNothing(String line, String reply) throws Exception {
        start();
        // alice is an operator and bob holds no nodes, so the "as bob" rows check refusals and the
        // rest check argument handling.
        run("join alice world op", "join bob world");
        assertTrue(run(line).contains(reply));
        // A refused or malformed command must leave all three defaults of world unchanged.
        assertEquals("1.0", stored("world", "explosive-power"));
        assertEquals("false", stored("world", "explosions-enabled"));
        assertEquals("false", stored("world", "terrain-damage-enabled"));
    }

    @ParameterizedTest
    @CsvSource({
        "explosions, toggle-explosive-arrows, explosions-enabled, Explosions",
        "tdamage, toggle-terrain-damage, terrain-damage-enabled, Terrain Damage"
    })
    void togglesFlipTheSendersWorldOrANamedOne(String command, String node, String key, String title) throws Exception {
        start();
        // alice gets only the node of the command under test, not op.
        run("join alice world talvivik.explosive-arrows.commands." + node);
        assertTrue(run("as alice " + command).contains(BLUE + title + "> " + GREEN + "Toggled ON"));
        assertEquals("true", stored("world", key));
        // The second toggle flips the value back, and the reply shows OFF in red.
        assertTrue(run("as alice " + command).contains(BLUE + title + "> " + GREEN + "Toggled " + RED + "OFF"));
        assertEquals("false", stored("world", key));
        // The console has no world of its own, so it names one.
        assertTrue(run(command + " world_nether").contains("[to CONSOLE] " + BLUE + title + "> " + GREEN + "Toggled ON"));
        assertEquals("true", stored("world_nether", key));
    }

    @Test
    void permittedPlayersArrowsExplodeOnlyWhereExplosionsAreOn() {
        start();
        // archer has the arrow node, admin is an operator, and plain has neither; all stand in
        // world_nether, whose power becomes 2.5.
        run("join archer world_nether talvivik.explosive-arrows.arrows-can-explode", "join admin world_nether op",
                "join plain world_nether", "setpower 2.5 world_nether");
        // Explosions are still off in world_nether, so this arrow must not explode.
        assertFalse(run("shoot archer 1 2 3").contains("Explosion"));
        run("explosions world_nether");
        // For any kind other than "arrow" the server sends a projectile that is not an Arrow, so
        // this trident must not explode.
        assertFalse(run("shoot archer 1 2 3 trident").contains("Explosion"));
        // Terrain damage is still off, so breakBlocks is false, and the arrow must be removed
        // right after the explosion.
        assertTrue(run("shoot archer 1 2 3").contains(
                "Explosion in world_nether at 1.0 2.0 3.0 power 2.5 fire false breakBlocks false\nRemoved arrow in world_nether"));
        run("tdamage world_nether");
        // With terrain damage on, breakBlocks turns true; an operator passes the arrow-node check.
        assertTrue(run("shoot admin 4 5 6").contains("at 4.0 5.0 6.0 power 2.5 fire false breakBlocks true\nRemoved arrow"));
        assertFalse(run("shoot plain 1 2 3").contains("Explosion"));

        World world = Bukkit.getServer().getWorld("world_nether");
        // An Arrow whose shooter is not a Player; remove() throws, so the test fails if this arrow
        // is removed.
        Arrow fromDispenser = new Arrow() {
            public ProjectileSource getShooter() {
                return new ProjectileSource() {};
            }

            public World getWorld() {
                return world;
            }

            public Location getLocation() {
                return new Location(0, 0, 0);
            }

            public void remove() {
                throw new AssertionError("an arrow that no player shot was removed");
            }
        };
        // callEvent is called directly rather than through console(), so an exception from a
        // handler reaches the test and fails it.
        Bukkit.getServer().getPluginManager().callEvent(new ProjectileHitEvent(fromDispenser));
        // Nothing at all may be printed: no explosion and no removal.
        assertEquals("", read());
    }
}
