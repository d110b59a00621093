// Stand-in for the Bukkit API (no Bukkit server or API is served here): fired when a player joins.
package org.bukkit.event.player;

public class PlayerJoinEvent {
}
