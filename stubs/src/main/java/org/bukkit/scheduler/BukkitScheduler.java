// Stand-in for the Bukkit API (no Bukkit server or API is served here): the task scheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    public void cancelTasks(JavaPlugin plugin) {
        // This stand-in runs no tasks, so there is none to cancel.
    }
}
