// Bukkit API stand-in.
package org.bukkit;

public enum ChatColor {
    /**
     * Only RED exists here; Bukkit has the full colour set.
     */
    RED;

    @Override
    public String toString() { return "\u00a7c"; }
}
