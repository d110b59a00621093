// Stand-in for the Bukkit API (no Bukkit server or API is served here): a command named in plugin.yml.
package org.bukkit.command;

public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
