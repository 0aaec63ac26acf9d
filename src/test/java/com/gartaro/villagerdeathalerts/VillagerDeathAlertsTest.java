/*
 * Drives the plugin through the stub server: each case writes a config.yml into a temporary
 * plugins folder, loads and enables the plugin, kills one mob and reads what the single player
 * received. Messages are compared through List.toString, so no message shows as "[]". The cause
 * field is shared, and a test that reassigns it changes every later alert in that test.
 */
package com.gartaro.villagerdeathalerts;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class VillagerDeathAlertsTest {
    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();

    private final Location place = new Location(0, 64, 0);
    /**
     * Five blocks from place along x, so Radius 4 leaves this player out and Radius 5 takes them
     * in.
     */
    private final Player player = new Player("Steve", new Location(5, 64, 0));
    private final Villager farmer = new Villager(Villager.Profession.FARMER, place);
    private EntityDamageEvent cause = new EntityDamageByEntityEvent(new Entity("Zombie", place), DamageCause.ENTITY_ATTACK);
    private VillagerDeathAlerts plugin;

    private File file(String name) { return new File(plugins.getRoot(), "VillagerDeathAlerts/" + name); }

    /**
     * Builds a fresh server on each call, which replaces the static one in Bukkit, so earlier
     * calls leave no listeners behind.
     */
    private String alert(String config, Entity mob) throws Exception {
        file("log").mkdirs();
        Files.write(file("config.yml").toPath(), config.getBytes());
        Server server = new Server();
        plugin = (VillagerDeathAlerts) server.loadPlugin(plugins.getRoot());
        // The player is added after enabling and cleared before the death, so only this death's
        // messages come back.
        server.entities.add(player);
        player.messages.clear();
        mob.setLastDamageCause(cause);
        server.callEvent(new EntityDeathEvent(mob));
        return player.messages.toString();
    }

    @Test
    public void startWritesDefaultsKeepsAdminValuesAndZipsOldLogs() throws Exception {
        file("log").mkdirs();
        file("log/old.txt").createNewFile();
        file("log/notes.md").createNewFile();
        alert("Radius: 7", farmer);

        // Radius 7 from the file stays first and the defaults follow, since copying defaults fills
        // only keys the file lacks.
        assertEquals("Radius: 7\nShow-DeathCause: true\nShow-Profession: true\nShow-Location: true\nShow-DeathTime: true\n"
                + "wanderingTrader: true\nlog: true\n", new String(Files.readAllBytes(file("config.yml").toPath())));
        assertTrue(!file("log/old.txt").exists() && file("log/notes.md").exists());
        assertNotNull(new ZipFile(file("log/old.txt.zip")).getEntry("old.txt"));
    }

    @Test
    public void alertGoesToEveryPlayerOrOnlyThoseWithinRadiusAndIsLogged() throws Exception {
        // A negative radius still reaches the player; the chat line carries only the time, while
        // the log line carries the date as well.
        assertTrue(alert("Radius: -1", farmer).matches("\\[\u00a7c<\\d\\d:\\d\\d:\\d\\d> Farmer was kill by Zombie at 0 64 0]"));
        assertTrue(Files.readAllLines(file("log/" + plugin.logName).toPath()).toString()
                .matches("\\[<\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d> Farmer was kill by Zombie at 0 64 0]"));

        assertEquals("[]", alert("{Radius: 4, log: false}", farmer));
        assertFalse(file("log/" + plugin.logName).exists());
        assertNotEquals("[]", alert("Radius: 5", farmer));
    }

    @Test
    public void settingsAndWhoDiedDecideTheAlert() throws Exception {
        // With profession and cause hidden, the name falls back to the entity name and the text
        // becomes the plain "was killed".
        assertEquals("[\u00a7c Villager was killed at 0 64 0]",
                alert("{Show-DeathTime: false, Show-DeathCause: false, Show-Profession: false}", farmer));
        assertEquals("[\u00a7c Wandering Trader was kill by Zombie at 0 64 0]",
                alert("Show-DeathTime: false", new WanderingTrader(place)));
        assertEquals("[]", alert("wanderingTrader: false", new WanderingTrader(place)));
        // A mob that is no villager gets no alert, even with every default on.
        assertEquals("[]", alert("{}", new Entity("Cow", place)));

        // Fall damage has no damager, so the cause name is shown, and a villager with no
        // profession keeps the name Villager.
        cause = new EntityDamageEvent(DamageCause.FALL);
        assertEquals("[\u00a7c Villager was kill by fall]",
                alert("{Show-DeathTime: false, Show-Location: false}", new Villager(Villager.Profession.NONE, place)));
        // With no last damage cause at all, the alert still goes out with "was killed".
        cause = null;
        assertEquals("[\u00a7c Farmer was killed at 0 64 0]", alert("Show-DeathTime: false", farmer));
    }
}
