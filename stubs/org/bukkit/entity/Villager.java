// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;

public class Villager extends AbstractVillager {
    /**
     * Only two professions, unlike Bukkit's full set.
     */
    public enum Profession { NONE, FARMER }

    private final Profession profession;

    public Villager(Profession profession, Location location) { super("Villager", location); this.profession = profession; }

    public Profession getProfession() { return profession; }
}
