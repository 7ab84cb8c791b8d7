// Stand-in for the Spigot server API (org.spigotmc.event.player.PlayerSpawnLocationEvent): not the real server.
package org.spigotmc.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/** Fired while a player joins, before they are online; the location is where they appear. */
public class PlayerSpawnLocationEvent extends PlayerEvent {
    private Location spawnLocation;
    private static final HandlerList handlers = new HandlerList();
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }

    public PlayerSpawnLocationEvent(Player who, Location spawnLocation) { super(who); this.spawnLocation = spawnLocation; }
    public Location getSpawnLocation() { return spawnLocation; }
    public void setSpawnLocation(Location location) { this.spawnLocation = location; }
}
