// Stand-in for the Bukkit API (no Bukkit server or API is served here): the static server access.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;
    private static final BukkitScheduler scheduler = new BukkitScheduler();

    private Bukkit() {
    }

    public static void broadcast(String message, String permission) {
        for (Player player : server.players.values()) {
            if (player.hasPermission(permission)) {
                player.sendMessage(message);
            }
        }
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }
}
