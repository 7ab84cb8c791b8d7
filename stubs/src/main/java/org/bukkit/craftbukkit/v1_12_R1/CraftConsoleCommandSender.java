// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.CraftConsoleCommandSender): not the real server.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

/** Has every permission; messages are printed to standard output without colour codes and recorded with them. */
public final class CraftConsoleCommandSender implements ConsoleCommandSender {
    private final CraftServer server;
    private final List<String> messages = new ArrayList<>();

    CraftConsoleCommandSender(CraftServer server) { this.server = server; }

    /** Host verb: the messages received, in order, with colour codes. */
    public List<String> getMessages() { return messages; }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(ChatColor.stripColor(message));
    }

    @Override public void sendMessage(String[] messages) { for (String m : messages) sendMessage(m); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public Server getServer() { return server; }
    @Override public boolean hasPermission(String name) { return true; }
    @Override public boolean isOp() { return true; }
    @Override public void setOp(boolean value) { throw new UnsupportedOperationException("Cannot change operator status of the server console"); }
}
