// Stand-in for the Bukkit API (no Bukkit server or API is served here): a player and the permissions it holds.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final Set<String> permissions;
    private final PrintStream out;

    public Player(String name, Set<String> permissions, PrintStream out) {
        this.name = name;
        this.permissions = permissions;
        this.out = out;
    }

    // Each message is printed as "<player>: <text>", colour codes removed.
    @Override
    public void sendMessage(String message) {
        out.println(name + ": " + message.replaceAll("\u00A7.", ""));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }
}
