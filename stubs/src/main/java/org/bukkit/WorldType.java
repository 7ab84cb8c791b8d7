// Stand-in for the Bukkit server API (org.bukkit.WorldType): not the real server.
package org.bukkit;

public enum WorldType { NORMAL, FLAT, LARGE_BIOMES, AMPLIFIED, CUSTOMIZED }
