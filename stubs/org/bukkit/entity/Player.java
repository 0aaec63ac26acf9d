// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.Location;

public class Player extends Entity {
    public final List<String> messages = new ArrayList<>();

    public Player(String name, Location location) { super(name, location); }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + getName() + "] " + message);
        messages.add(message);
    }
}
