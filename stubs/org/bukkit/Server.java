// Bukkit API and Minecraft server stand-in.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.entity.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final List<Entity> entities = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Overwrites the static server on every construction, whereas Bukkit refuses to redefine its
     * singleton.
     */
    public Server() { Bukkit.server = this; }

    public Server getPluginManager() { return this; }

    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    public JavaPlugin loadPlugin(File pluginsFolder) throws Exception {
        Map<String, String> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main")).getConstructor().newInstance();
        plugin.init(new File(pluginsFolder, description.get("name")));
        plugin.onEnable();
        return plugin;
    }

    /**
     * Runs matching handlers in registration order, without the priority sorting or cancellation
     * checks Bukkit applies.
     */
    public void callEvent(Object event) throws Exception {
        for (Listener listener : listeners)
            for (Method method : listener.getClass().getMethods())
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
                    method.invoke(listener, event);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.loadPlugin(new File("plugins"));
        Villager farmer = new Villager(Villager.Profession.FARMER, new Location(10, 64, 10));
        farmer.setLastDamageCause(new EntityDamageByEntityEvent(new Entity("Zombie", new Location(11, 64, 10)), EntityDamageEvent.DamageCause.ENTITY_ATTACK));
        server.entities.add(new Player("Steve", new Location(15, 64, 12)));
        server.callEvent(new EntityDeathEvent(farmer));
    }
}
