// Stand-in for the Bukkit API (no Bukkit server or API is served here): whoever sends a command.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);
}
