// Stand-in for the plug-in-usage statistics client: its statistics server can't be reached here,
// so it sends nothing.
package com.galsaria.reportplayer;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
    public Metrics(JavaPlugin plugin) throws IOException {
    }

    public void start() {
    }
}
