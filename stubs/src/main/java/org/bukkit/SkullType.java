// Stand-in for the Bukkit server API (org.bukkit.SkullType): not the real server.
package org.bukkit;

public enum SkullType { SKELETON, WITHER, ZOMBIE, PLAYER, CREEPER, DRAGON }
