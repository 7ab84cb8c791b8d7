// Stand-in for the Bukkit server API (org.bukkit.event.Listener): not the real server.
package org.bukkit.event;

public interface Listener {}
