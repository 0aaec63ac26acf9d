// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;

public abstract class AbstractVillager extends Entity {
    public AbstractVillager(String name, Location location) { super(name, location); }
}
