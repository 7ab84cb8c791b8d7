// Stand-in for the Bukkit server API (org.bukkit.event.player.PlayerCommandPreprocessEvent): not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable {
    private String message;
    private boolean cancel;
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
    private static final HandlerList handlers = new HandlerList();
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }

    public PlayerCommandPreprocessEvent(Player player, String message) { super(player); this.message = message; }
    public String getMessage() { return message; }
    public void setMessage(String command) {
        if (command == null || command.isEmpty()) throw new IllegalArgumentException("Command cannot be null or empty");
        this.message = command;
    }
    /**
     * This stub accepts a null player; Bukkit rejects null here with IllegalArgumentException.
     */
    public void setPlayer(Player player) { this.player = player; }
}
