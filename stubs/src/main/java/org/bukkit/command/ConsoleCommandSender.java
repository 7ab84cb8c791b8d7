// Stand-in for the Bukkit server API (org.bukkit.command.ConsoleCommandSender): not the real server.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {}
