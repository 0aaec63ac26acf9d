// Bukkit API stand-in.
package org.bukkit.event.entity;

public class EntityDamageEvent {
    public enum DamageCause { ENTITY_ATTACK, FALL }

    private final DamageCause cause;

    public EntityDamageEvent(DamageCause cause) { this.cause = cause; }

    public DamageCause getCause() { return cause; }
}
