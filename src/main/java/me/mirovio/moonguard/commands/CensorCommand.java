/*
 * Handles /censor. It adds and removes banned-words entries in the config, wipes visible chat by
 * broadcasting blank lines, or restores the list to a built-in set of regex patterns. It offers
 * the four subcommand names as tab completions. Each list entry is a regular expression that the
 * chat handler in Main replaces with asterisks, so words added here are matched as patterns. The
 * config is saved at the end of every command, which the chat handler relies on because it reloads
 * the file on each message.
 */
package me.mirovio.moonguard.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.mirovio.moonguard.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;

public class CensorCommand implements CommandExecutor, TabExecutor {
    /**
     * Copied from Main's static when this handler is constructed, so it depends on onEnable having
     * set it first.
     */
    private Main plugin = Main.plugin;
    /**
     * Each pattern chains character classes for one letter, holding its cases plus look-alike
     * digits or symbols, each followed by '+' for one or more repeats. Between them sits "[
     * _-]{0,400}+", a possessive run of up to 400 spaces, underscores or hyphens that is never
     * backtracked into. Main counts both kinds of '+' to size the asterisk replacement.
     */
    String[] defaultWords = new String[]{"[pP]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[cC]+[ _-]{0,400}+[sS$5]+[ _-]{0,400}+[áÁaA@4]",
            "[gG]+[ _-]{0,400}+[eEéÉ3€]+[ _-]{0,400}+[cC]+[ _-]{0,400}+[iI1íÍ]", "[gG]+[ _-]{0,400}+[eEéÉ3€]+[ _-]{0,400}+[cC]",
            "[kK]+[ _-]{0,400}+[uUúÚüÜűŰ]+[ _-]{0,400}+[rR]+[ _-]{0,400}+[vVwW]+[ _-]{0,400}+[aAáÁ@4]",
            "[kK]+[ _-]{0,400}+[uUúÚüÜűŰ]+[ _-]{0,400}+[rR]+[ _-]{0,400}+[vVwW]", "[fF]+[ _-]{0,400}+[aAáÁ@4]+[ _-]{0,400}+[sS$5]+[ _-]{0,400}+[zZ2]", "[bBß]+[ _-]{0,400}+[aAáÁ@4]+[ _-]{0,400}+[sS$5]+[ _-]{0,400}+[zZ2]", "[bBß]+[ _-]{0,400}+[aAáÁ@4]+[ _-]{0,400}+[zZ2]+[ _-]{0,400}+[mM]+[ _-]{0,400}+[eEéÉ3€]+[ _-]{0,400}+[gG]", "[pP]+[ _-]{0,400}+[éÉeE3€]+[ _-]{0,400}+[nN]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[sS$5]+[ _-]{0,400}+[zZ2]",
            "[pP]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[nN]+[ _-]{0,400}+[áÁaA@4]", "[bBß]+[ _-]{0,400}+[aAáÁ@4]+[ _-]{0,400}+[sS$5]+[ _-]{0,400}+[sS$5]+[ _-]{0,400}+[zZ2]",
            "[nN]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[gG]+[ _-]{0,400}+[gG]+[ _-]{0,400}+[eEéÉ3€]+[ _-]{0,400}+[rR]",
            "[sS$5]+[ _-]{0,400}+[zZ2]+[ _-]{0,400}+[eEéÉ3€]+[ _-]{0,400}+[xX×]", "[pP]+[ _-]{0,400}+[uUúÚüÜűŰ]+[ _-]{0,400}+[nN]+[ _-]{0,400}+[cC]+[ _-]{0,400}+[iI1íÍ]",
            "[fF]+[ _-]{0,400}+[uUúÚüÜűŰ]+[ _-]{0,400}+[cC]+[ _-]{0,400}+[kK]", "[wWvV]+[ _-]{0,400}+[hH]+[ _-]{0,400}+[oOóÓöÖőŐ0]+[ _-]{0,400}+[rR]+[ _-]{0,400}+[eEéÉ3€]", "[sS$5]+[ _-]{0,400}+[eEéÉ3€]+[ _-]{0,400}+[xX×]", "[bBß]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[tT]+[ _-]{0,400}+[cC]+[ _-]{0,400}+[hH]", "[sS$5]+[ _-]{0,400}+[lLłŁ]+[ _-]{0,400}+[uUúÚüÜűŰ]+[ _-]{0,400}+[tT]", "[pP]+[ _-]{0,400}+[uUúÚüÜűŰ]+[ _-]{0,400}+[sS$5]+[ _-]{0,400}+[sS$5]+[ _-]{0,400}+[yY]", "[vVwW]+[ _-]{0,400}+[áÁaA@4]+[ _-]{0,400}+[gG]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[nN]+[ _-]{0,400}+[áÁaA@4]",
            "[dDđĐ]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[cC]+[ _-]{0,400}+[kK]", "[pP]+[ _-]{0,400}+[eEéÉ3€]+[ _-]{0,400}+[nN]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[sS$5]", "[nN]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[gG]+[ _-]{0,400}+[gG]+[ _-]{0,400}+[aAáÁ@4]", "[nN]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[gG]+[ _-]{0,400}+[aAáÁ@4]", "[nN]+[ _-]{0,400}+[eEéÉ3€]+[ _-]{0,400}+[gG]+[ _-]{0,400}+[eEéÉ3€]+[ _-]{0,400}+[rR]", "[nN]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[gG]+[ _-]{0,400}+[gG]+[ _-]{0,400}", "[zZ2]+[ _-]{0,400}+[sS$5]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[dDđĐ]+[ _-]{0,400}+[oOóÓöÖőŐ0]",
            "[jJ]+[ _-]{0,400}+[uUúÚüÜűŰ]+[ _-]{0,400}+[dDđĐ]+[ _-]{0,400}+[eEéÉ3€]", "[jJ]+[ _-]{0,400}+[eEéÉ3€]+[ _-]{0,400}+[vVwW]",
            "[tT]+[ _-]{0,400}+[eEéÉ3€]+[ _-]{0,400}+[rR]+[ _-]{0,400}+[rR]+[ _-]{0,400}+[oOóÓöÖőŐ0]+[ _-]{0,400}+[rR]", "[hH]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[tT]+[ _-]{0,400}+[lLłŁ]+[ _-]{0,400}+[eEéÉ3€]+[ _-]{0,400}+[rR]",
            "[áÁaA@4]+[ _-]{0,400}+[lLłŁ]+[ _-]{0,400}+[lLłŁ]+[ _-]{0,400}+[áÁaA@4]+[ _-]{0,400}+[hH]", "[mM]+[ _-]{0,400}+[oOóÓöÖőŐ0uUúÚüÜűŰ]+[ _-]{0,400}+[hH]+[ _-]{0,400}+[áÁaA@4]+[ _-]{0,400}+[mM]+[ _-]{0,400}+[eEéÉ3€áÁaA@4]+[ _-]{0,400}+[dDđĐ]", "[sS$5]+[ _-]{0,400}+[áÁaA@4]+[ _-]{0,400}+[tT]+[ _-]{0,400}+[áÁaA@4]+[ _-]{0,400}+[nN]", "[áÁaA@4]+[ _-]{0,400}+[nN]+[ _-]{0,400}+[tT]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[cC]+[ _-]{0,400}+[hH]+[ _-]{0,400}+[rR]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[sS$5]+[ _-]{0,400}+[tT]", "[áÁaA@4]+[ _-]{0,400}+[nN]+[ _-]{0,400}+[tT]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[kK]+[ _-]{0,400}+[rR]+[ _-]{0,400}+[iI1íÍ]+[ _-]{0,400}+[sS$5]+[ _-]{0,400}+[zZ2]+[ _-]{0,400}+[tT]+[ _-]{0,400}+[uUúÚüÜűŰ]+[ _-]{0,400}+[sS$5]",
            "[kK]+[ _-]{0,400}+[uUúÚüÜűŰ]+[ _-]{0,400}+[kK]+[ _-]{0,400}+[lLłŁ]+[ _-]{0,400}+[uUúÚüÜűŰ]+[ _-]{0,400}+[xX×]+[ _-]{0,400}+[kK]+[ _-]{0,400}+[lLłŁ]+[ _-]{0,400}+[áÁaA@4]+[ _-]{0,400}+[nN]",
            "[nN]+[ _-]{0,400}+[áÁaA@4]+[ _-]{0,400}+[cCzZ2]+[ _-]{0,400}+[iI1íÍ]"};

    /**
     * Returns true on every path, so Bukkit never adds its own usage text; the usage lines below
     * are sent instead.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Accepts two or more arguments, or exactly one when it is clearchat or resetlist. Extra
        // arguments after those two are ignored, and args[1] exists whenever add or remove reads
        // it.
        if (args.length >= 2 || args.length == 1 && (args[0].equalsIgnoreCase("clearchat") || args[0].equalsIgnoreCase("resetlist"))) {
            // Copies the stored list into plain strings, converting each entry with toString.
            List<String> cfg = new ArrayList<>();
            for (int i = 0; i < this.plugin.getConfig().getList("banned-words").toArray().length; i++) {
                cfg.add(this.plugin.getConfig().getList("banned-words").toArray()[i].toString());
            }
            if (args[0].equalsIgnoreCase("add")) {
                for (int i = 0; i < cfg.toArray().length; i++) {
                    // The duplicate check ignores case, so "Word" is refused when "word" is
                    // listed.
                    if (args[1].equalsIgnoreCase(cfg.toArray()[i].toString())) {
                        sender.sendMessage("§6Ezt a szót már tartalmazza a lista.");
                        return true;
                    }
                }
                // Stored lowercased, in line with the lowercased messages it is matched against in
                // Main.
                cfg.add(args[1].toLowerCase());
                // Replaces the whole list in memory; the saveConfig at the end writes it to disk.
                this.plugin.getConfig().set("banned-words", cfg);
                sender.sendMessage("§aA szó sikeresen hozzáadva listához.");
            } else {

                if (args[0].equalsIgnoreCase("remove")) {
                    // Set when any entry equals the argument, ignoring case.
                    boolean van = false;
                    for (int i = 0; i < cfg.toArray().length; i++) {
                        if (args[1].equalsIgnoreCase(cfg.toArray()[i].toString())) {
                            van = true;
                        }
                    }
                    if (van) {
                        // Removes every case-insensitive match, so entries differing only in case
                        // all go together.
                        cfg.removeIf(args[1]::equalsIgnoreCase);
                        this.plugin.getConfig().set("banned-words", cfg);
                        sender.sendMessage("§aA szó sikeresen eltávolítva listából.");
                    } else {
                        sender.sendMessage("§6Ez a szó nincs listában.");
                    }
                } else if (args[0].equalsIgnoreCase("clearchat")) {
                    // 200 empty broadcasts scroll earlier messages out of every client's visible
                    // chat window before the line naming who cleared it.
                    for (int i = 0; i < 200; i++) {
                        Bukkit.broadcastMessage("");
                    }
                    Bukkit.broadcastMessage("§aA chat előzményeit törölte §f" + sender.getName() + "§a.");
                } else if (args[0].equalsIgnoreCase("resetlist")) {
                    // Overwrites the whole list, including any added words, with defaultWords, and
                    // sends the sender no confirmation.
                    this.plugin.getConfig().set("banned-words", Arrays.asList(this.defaultWords));
                } else {
                    // Reached for an unknown subcommand given two or more arguments.
                    sender.sendMessage("§cHelyes használat: /censor <add|remove> <word>");
                }
            }
        } else {
            sender.sendMessage("§cHelyes használat: /censor <add|remove> <word>");
        }
        // Runs on every path, including usage errors, so the file matches memory before Main's
        // next reload.
        this.plugin.saveConfig();
        System.out.println();
        return true;
    }

    /**
     * Suggests the four subcommands only for the first argument. Otherwise it returns an empty
     * list, meaning no suggestions, where null would let Bukkit offer player names.
     */
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        ArrayList<String> subCmdArgs = new ArrayList<>();
        if (args.length == 1) {
            subCmdArgs.add("add");
            subCmdArgs.add("remove");
            subCmdArgs.add("clearchat");
            subCmdArgs.add("resetlist");
        }
        return subCmdArgs;
    }
}
