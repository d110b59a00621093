// The example host (stand-in for a Bukkit server's part): loads the plug-in named in plugin.yml,
// enables it, then reads lines from standard input:
//   join <player> [permission ...]     the player comes online and the join event fires
//   <player> /<command> [args ...]     the command goes to the plug-in
//   stop (or end of input)             the plug-in is disabled
package example;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Host {
    private final Server server = new Server();
    public final JavaPlugin plugin;
    private final Map<String, Map<String, Object>> commands;
    private final PrintStream out;

    @SuppressWarnings("unchecked")
    public Host(File workFolder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Map<String, Object> description = new Yaml().load(Host.class.getClassLoader().getResourceAsStream("plugin.yml"));
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(server, new File(workFolder, "plugins/" + description.get("name")));
        plugin.onEnable();
    }

    // Runs one line; false once the host has stopped.
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("stop")) {
            plugin.onDisable();
            return false;
        }
        if (words[0].equals("join") && words.length > 1) {
            server.join(new Player(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)), out));
        } else if (words.length > 1 && words[1].startsWith("/")) {
            Player player = server.getPlayer(words[0]);
            String name = words[1].substring(1);
            if (player == null) {
                out.println(words[0] + " is not online.");
            } else if (!commands.containsKey(name)) {
                player.sendMessage("Unknown command.");
            } else if (!plugin.onCommand(player, new Command(name), name, Arrays.copyOfRange(words, 2, words.length))) {
                player.sendMessage(String.valueOf(commands.get(name).get("usage")));
            }
        } else if (!line.isBlank()) {
            out.println("Unknown line: " + line);
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
        } while (host.run(line == null ? "stop" : line));
    }
}
