// Stand-in for the Minecraft server, a host not rebuilt here: loads the plug-in that plugin.yml names, runs its
// commands, chat handlers and tasks (a tick each 50 ms), driven by console lines as README shows.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Consumer<Object>> handlers = new ArrayList<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println("[CONSOLE] " + message);
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    public Server(File pluginsFolder) throws ReflectiveOperationException {
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) name, new PluginCommand((String) name));
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** The stand-in server is its own plug-in manager. */
    public Server getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                // Each handler is tried on every event, in whatever order getMethods gives and
                // with no priorities. It still runs after an earlier handler cancels the event,
                // whereas Bukkit orders handlers by priority and skips those marked
                // ignoreCancelled for cancelled events.
                handlers.add(event -> {
                    try {
                        if (method.getParameterTypes()[0].isInstance(event)) {
                            method.invoke(listener, event);
                        }
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    public void tick() {
        tasks.removeIf(task -> !task.tick());
    }

    public void broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }

    public void handle(String line) {
        int colon = line.indexOf(": ");
        if (line.startsWith("op ")) {
            players.computeIfAbsent(line.substring(3), Player::new).setOp(true);
        } else if (colon > 0 && !line.startsWith("/")) {
            chat(players.computeIfAbsent(line.substring(0, colon), Player::new), line.substring(colon + 2));
        } else {
            command(console, line.replaceFirst("^/", ""));
        }
    }

    private void chat(Player player, String text) {
        if (text.startsWith("/")) {
            command(player, text.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        handlers.forEach(handler -> handler.accept(event));
        if (!event.isCancelled()) {
            // Goes to every player and the console with a fixed "<name> " prefix, whereas Bukkit
            // applies the event's format and sends to its recipients.
            broadcastMessage("<" + player.getName() + "> " + event.getMessage());
        }
    }

    private void command(CommandSender sender, String line) {
        boolean tab = line.endsWith("\t");
        String[] words = line.replace("\t", "").split(" ", tab ? -1 : 0);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (tab) {
            System.out.println(command == null ? "[]" : command.tabComplete(sender, words[0], args));
        } else if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            try {
                // The returned boolean is dropped, so false shows no usage text, whereas Bukkit
                // then sends the command's usage from plugin.yml.
                command.execute(sender, words[0], args);
            } catch (RuntimeException e) {
                sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            String typed = line;
            thread.submit(() -> server.handle(typed)).get();
        }
        thread.submit(server::stop).get();
        thread.shutdown();
    }
}
