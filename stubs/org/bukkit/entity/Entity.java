// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.*;
import org.bukkit.event.entity.EntityDamageEvent;

public class Entity {
    private final String name;
    private final Location location;
    private EntityDamageEvent lastDamageCause;

    public Entity(String name, Location location) { this.name = name; this.location = location; }

    public String getName() { return name; }

    public Location getLocation() { return location; }

    public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }

    public void setLastDamageCause(EntityDamageEvent event) { lastDamageCause = event; }

    public void sendMessage(String message) {}

    /**
     * Compares block coordinates and keeps the caller if listed; Bukkit uses bounding boxes and
     * excludes the caller.
     */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return Bukkit.getServer().entities.stream().filter(other -> Math.abs(other.location.getBlockX() - location.getBlockX()) <= x
                && Math.abs(other.location.getBlockY() - location.getBlockY()) <= y
                && Math.abs(other.location.getBlockZ() - location.getBlockZ()) <= z).collect(Collectors.toList());
    }
}
