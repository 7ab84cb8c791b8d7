// Stand-in for the Bukkit server API (org.bukkit.command.TabCompleter): not the real server.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
