// Stand-in for the Bukkit server API (org.bukkit.event.player.PlayerPickupItemEvent): not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

@Deprecated
public class PlayerPickupItemEvent extends PlayerEvent implements Cancellable {
    private final Item item;
    private final int remaining;
    private boolean cancel;
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
    private static final HandlerList handlers = new HandlerList();
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }

    public PlayerPickupItemEvent(Player player, Item item, int remaining) { super(player); this.item = item; this.remaining = remaining; }
    public Item getItem() { return item; }
    public int getRemaining() { return remaining; }
}
