// Stand-in for the Bukkit server API (org.bukkit.scoreboard.Team): not the real server.
package org.bukkit.scoreboard;

import org.bukkit.ChatColor;

public interface Team {
    String getName();
    ChatColor getColor();
}
