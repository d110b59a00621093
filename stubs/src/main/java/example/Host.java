// The example host (stand-in for a Bukkit server's part): loads the plug-in named in plugin.yml,
// enables it, then reads lines from standard input:
//   join <player> [permission ...]     the player comes online and the join event fires
//   <player> /<command> [args ...]     the command goes to the plug-in
//   /<command> [args ...]              the same, sent from the console, which holds every permission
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
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Host {
    private final Server server = new Server();
    public final JavaPlugin plugin;
    private final Map<String, Map<String, Object>> commands;
    private final PrintStream out;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println("CONSOLE: " + message.replaceAll("\u00A7.", ""));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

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
        } else if (words[0].startsWith("/") || words.length > 1 && words[1].startsWith("/")) {
            int at = words[0].startsWith("/") ? 0 : 1;
            CommandSender sender = at == 0 ? console : server.getPlayer(words[0]);
            String name = words[at].substring(1);
            if (sender == null) {
                out.println(words[0] + " is not online.");
            } else if (!commands.containsKey(name)) {
                sender.sendMessage("Unknown command.");
            } else if (!plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, at + 1, words.length))) {
                sender.sendMessage(String.valueOf(commands.get(name).get("usage")));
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
