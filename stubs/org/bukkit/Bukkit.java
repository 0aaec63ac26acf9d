// Bukkit API stand-in.
package org.bukkit;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }

    /**
     * Sends to each listed entity, where non-players drop it; Bukkit's returns the recipient count
     * and also logs.
     */
    public static void broadcastMessage(String message) {
        server.entities.forEach(entity -> entity.sendMessage(message));
    }
}
