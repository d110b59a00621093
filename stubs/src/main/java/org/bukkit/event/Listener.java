// Stand-in for the Bukkit API (no Bukkit server or API is served here): marks a class holding event handlers.
package org.bukkit.event;

public interface Listener {
}
