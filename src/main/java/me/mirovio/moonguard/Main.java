/*
 * Filters player chat on a Bukkit server. Each chat event reloads the config, lets operators
 * through, blocks messages that look like IP addresses or whole web addresses, and masks
 * banned-word regexes with asterisks. It also blocks players who send three or more messages
 * before delayed timer tasks have counted them back down. onEnable sets the static plugin field
 * before it builds the command handlers, because they read that field when created. The chat
 * handler runs asynchronously, while the timer tasks it schedules run on the server thread and
 * share the per-player maps with it.
 */
package me.mirovio.moonguard;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import me.mirovio.moonguard.commands.CensorCommand;
import me.mirovio.moonguard.commands.MoonGuardCommand;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener {
    public static Main plugin;
    /**
     * Messages each player has sent that no timer task has yet subtracted. It is a concurrent map
     * because the asynchronous chat handler and the server-thread tasks both update it.
     */
    public ConcurrentHashMap<Player, Integer> messageCounts = new ConcurrentHashMap<Player, Integer>();
    /**
     * Per-player flag read only inside the timer tasks. True makes a task stop after its first
     * run; false lets it run every tick until the count reaches zero.
     */
    public HashMap<Player, Boolean> runnables = new HashMap<Player, Boolean>();

    public void onEnable() {
        // Must run before the command handlers are constructed, since their plugin fields copy
        // this static at construction.
        plugin = this;
        getCommand("censor").setExecutor(new CensorCommand());
        getCommand("censor").setTabCompleter(new CensorCommand());
        getCommand("moonguard").setExecutor(new MoonGuardCommand());
        // Copies defaults from the bundled config.yml into the file, so the keys read in the chat
        // handler exist.
        getConfig().options().copyDefaults(true);
        saveConfig();
        getServer().getPluginManager().registerEvents(this, this);
        System.out.println("A MoonGuard sikeresen elindult!");
    }

    public void onDisable() {
        System.out.println("A MoonGuard letiltva.");
    }
    @EventHandler
    public void onPlayerChat(final AsyncPlayerChatEvent event) {
        // Reads the file on disk for every message, so a command's changes are lost unless saved
        // before the next chat line; both command classes call saveConfig before returning.
        reloadConfig();
        if (getConfig().getBoolean("disabled"))
            return;
        final Player p = event.getPlayer();
        if (p.isOp()) {
            return;
        }
        // Lowercased once here. Comparing it with the lowercased original at the end shows whether
        // any banned word was replaced.
        String msg = event.getMessage().toLowerCase();

        if (getConfig().getBoolean("censor-ips") && msg.replaceAll(" ", "").matches(".*([0-9]{1,3}(\\.|#)[0-9]{1,3}(\\.|#)[0-9]{1,3}(\\.|#)[0-9]{1,3}(:[0-9]{1,5})?).*")) {
            p.sendMessage("§cAz IP-címek nem engedélyezettek.");
            event.setCancelled(true);
            // Messages blocked as IPs or websites return before the spam count, so they never
            // count toward a mute.
            return;
        }
        // Only spaces not after a dot are removed, and the pattern must match the whole message.
        // So "see example.com" becomes "seeexample.com" and is blocked, while "hi. there" keeps
        // its space and passes.
        if (getConfig().getBoolean("censor-websites") && msg.replaceAll("(?<!\\.) ", "").matches("((http:\\/\\/|https:\\/\\/|ftp:\\/\\/|ftps:\\/\\/)?(w{3}\\.)?([a-zA-Z0-9]*\\.)+([a-zA-Z0-9]{2,100}))")) {
            p.sendMessage("§cA weboldalak nem engedélyezettek.");
            event.setCancelled(true);
            return;
        }
        for (Object w : getConfig().getList("banned-words").toArray()) {
            String wStr = w.toString();
            // The replacement length is derived from the number of '+' quantifiers in the pattern
            float l = 1;
            for (int i = 0; i < wStr.toCharArray().length; i++) {
                if (wStr.toCharArray()[i] == '+') {
                    l = l + 1;
                }
            }
            // A default pattern of n letter classes has 2(n-1) '+' signs, so l = 2n-1 and
            // Math.round(n-0.5) gives n stars. A plain word with no '+' gets one star. Each entry
            // is applied as a regex to the lowercased text.
            msg = msg.replaceAll(wStr, StringUtils.repeat("*", Math.round(l / 2)));
        }
        // A first message becomes 1 after the merge below.
        this.messageCounts.putIfAbsent(p, 0);
        this.messageCounts.merge(p, 1, Integer::sum);

        // Each message schedules its own task, which first runs 40 ticks later and then every
        // tick.
        new BukkitRunnable() {
            public void run() {
                // The first run for a player stores true, so that task cancels itself. cancel only
                // stops later runs, so this run still subtracts one.
                Main.this.runnables.putIfAbsent(p, Boolean.valueOf(true));
                if (((Boolean) Main.this.runnables.get(p)).booleanValue())
                    cancel();
                if (((Integer) Main.this.messageCounts.get(p)).intValue() > 0) {
                    Main.this.messageCounts.merge(p, -1, Integer::sum);
                } else {
                    // Reached when the count is already zero: the flag turns false and this task
                    // stops.
                    Main.this.runnables.replace(p, Boolean.valueOf(false));
                    cancel();
                }
            }
        }

                .runTaskTimer(plugin, 40L, 1L);

        // The count already includes this message, so the third message in quick succession is
        // blocked. The shown mute is (count-2)*2 seconds: 3 gives 2, 5 gives 6.
        if (((Integer) this.messageCounts.get(p)).intValue() >= 3) {
            Integer mute = Integer.valueOf((((Integer) this.messageCounts.get(p)).intValue() - 2) * 2);
            event.setCancelled(true);
            p.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                    TextComponent.fromLegacyText("§cNe spamelj! §f[§cNémítva §6" + mute.toString() + " mp§c-re§f]"));
            return;
        }
        // Rewrites only when a banned word matched, and then the sent text is all lowercase.
        // Otherwise the player's original casing is kept.
        if (!msg.equals(event.getMessage().toLowerCase()))
            event.setMessage(msg);
    }
}
