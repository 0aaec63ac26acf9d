// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;

public class WanderingTrader extends AbstractVillager {
    public WanderingTrader(Location location) { super("Wandering Trader", location); }
}
