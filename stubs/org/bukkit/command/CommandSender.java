// Stand-in for the Bukkit API: whoever sends a command or receives a message.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();
}
