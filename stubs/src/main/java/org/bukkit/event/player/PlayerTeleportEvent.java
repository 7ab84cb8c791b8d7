// Stand-in for the Bukkit server API (org.bukkit.event.player.PlayerTeleportEvent): not the real server.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/** Has its own handler list: PlayerMoveEvent handlers do not see teleports, as in Bukkit. */
public class PlayerTeleportEvent extends PlayerMoveEvent {
    private TeleportCause cause = TeleportCause.UNKNOWN;
    private static final HandlerList handlers = new HandlerList();
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }

    public PlayerTeleportEvent(Player player, Location from, Location to) { super(player, from, to); }
    public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) { super(player, from, to); this.cause = cause; }
    public TeleportCause getCause() { return cause; }

    public enum TeleportCause { ENDER_PEARL, COMMAND, PLUGIN, NETHER_PORTAL, END_PORTAL, SPECTATE, END_GATEWAY, CHORUS_FRUIT, UNKNOWN }
}
