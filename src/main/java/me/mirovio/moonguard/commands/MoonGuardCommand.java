/*
 * Handles /moonguard. It switches the whole chat filter on or off and sets whether IP addresses
 * and web addresses are censored, writing the disabled, censor-websites and censor-ips flags that
 * Main's chat handler reads. Each command first checks that the three flags can be read, then
 * applies the subcommand and saves. Saving matters because the chat handler reloads the file from
 * disk on every message. Tab completion offers the subcommands and, for the two censor switches,
 * true or false.
 */
package me.mirovio.moonguard.commands;

import java.util.ArrayList;
import java.util.List;

import me.mirovio.moonguard.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;

public class MoonGuardCommand implements CommandExecutor, TabExecutor {
    /**
     * Taken from Main's static at construction, so this object must be built after onEnable sets
     * it.
     */
    Main plugin = Main.plugin;

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // If reading any of the three flags throws, all three reset to their defaults: filter on,
        // both censors on. Otherwise these reads have no effect.
        try {
            this.plugin.getConfig().getBoolean("disabled");
            this.plugin.getConfig().getBoolean("censor-websites");
            this.plugin.getConfig().getBoolean("censor-ips");
        } catch (Exception e) {
            this.plugin.getConfig().set("disabled", Boolean.valueOf(false));
            this.plugin.getConfig().set("censor-websites", Boolean.valueOf(true));
            this.plugin.getConfig().set("censor-ips", Boolean.valueOf(true));
        }
        // With no arguments nothing changes except the save at the end.
        if (cmd.getName().equalsIgnoreCase("moonguard") && args.length > 0) {
            if (args[0].equalsIgnoreCase("disable")) {
                // Reports when the filter is already in the requested state instead of writing it
                // again.
                if (this.plugin.getConfig().getBoolean("disabled")) {
                    sender.sendMessage("§cA moonguard már le van tiltva.");
                } else {
                    this.plugin.getConfig().set("disabled", Boolean.valueOf(true));
                    sender.sendMessage("§aA moonguard letiltva.");
                }
            } else if (args[0].equalsIgnoreCase("enable")) {
                if (!this.plugin.getConfig().getBoolean("disabled")) {
                    sender.sendMessage("§cA moonguard már engedélyezve van.");
                } else {
                    this.plugin.getConfig().set("disabled", Boolean.valueOf(false));
                    sender.sendMessage("§aA moonguard engedélyezve.");
                }
            } else if (args[0].equalsIgnoreCase("censorWebsites")) {
                // Boolean.parseBoolean yields true only for "true" in any case, so "yes" or "on"
                // count as false. Any argument count other than two gets no reply.
                if (args.length == 2 && this.plugin.getConfig().getBoolean("censor-websites") == Boolean.parseBoolean(args[1])) {
                    sender.sendMessage("§cNem változott semmi.");
                } else if (args.length == 2) {
                    this.plugin.getConfig().set("censor-websites", Boolean.valueOf(Boolean.parseBoolean(args[1])));
                    // Saved at once; the final save below writes the same value again.
                    this.plugin.saveConfig();
                    sender.sendMessage("§aA censor-websites értéke mostantól " + this.plugin.getConfig().getBoolean("censor-websites"));
                }
            } else if (args[0].equalsIgnoreCase("censorIPs")) {
                if (args.length == 2 && this.plugin.getConfig().getBoolean("censor-ips") == Boolean.parseBoolean(args[1])) {
                    sender.sendMessage("§cNem változott semmi.");
                } else if (args.length == 2) {
                    this.plugin.getConfig().set("censor-ips", Boolean.valueOf(Boolean.parseBoolean(args[1])));
                    this.plugin.saveConfig();
                    // Also reloads from disk, so the reply reads the value back from the saved
                    // file.
                    this.plugin.reloadConfig();
                    sender.sendMessage("§aA censor-ips értéke mostantól " + this.plugin.getConfig().getBoolean("censor-ips"));
                }
            }
        }
        // Persists enable and disable changes, which the branches above only set in memory.
        this.plugin.saveConfig();
        return true;
    }

    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        ArrayList<String> subCmdArgs = new ArrayList<>();
        if (args.length == 1) {
            subCmdArgs.add("disable");
            subCmdArgs.add("enable");
            subCmdArgs.add("censorWebsites");
            subCmdArgs.add("censorIPs");
        } else if (args.length == 2) {
            // Offers true and false only after the two censor switches, the only subcommands that
            // take a value.
            if (args[0].equalsIgnoreCase("censorWebsites") || args[0].equalsIgnoreCase("censorIPs")) {
                subCmdArgs.add("true");
                subCmdArgs.add("false");
            }
        }
        return subCmdArgs;
    }
}
