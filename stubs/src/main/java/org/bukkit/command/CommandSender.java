// Stand-in for the Bukkit server API (org.bukkit.command.CommandSender): not the real server.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);
    void sendMessage(String[] messages);
    String getName();
    Server getServer();
    boolean hasPermission(String name);
    boolean isOp();
    void setOp(boolean value);
}
