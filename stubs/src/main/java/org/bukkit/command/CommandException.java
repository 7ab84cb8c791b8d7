// Stand-in for the Bukkit server API (org.bukkit.command.CommandException): not the real server.
package org.bukkit.command;

public class CommandException extends RuntimeException {
    public CommandException(String msg) { super(msg); }
    public CommandException(String msg, Throwable cause) { super(msg, cause); }
}
