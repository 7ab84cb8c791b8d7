/*
 * A cancellable Bukkit event that carries a primed TNT entity and its game, so listeners can
 * decide whether the removal goes ahead.
 */
package com.sytaro.bowspleef.api;

import com.sytaro.bowspleef.game.Game;

import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before primed TNT near an arrow hit is removed; cancelling keeps it.
 */
public class TNTPrimedDespawnEvent extends Event implements Cancellable {
    /**
     * One list shared by all instances through getHandlerList, as Bukkit's event registration
     * requires.
     */
    private static final HandlerList handlers = new HandlerList();
    private final TNTPrimed tnt;
    private final Game game;
    /**
     * Starts false and changes only through setCancelled; the code firing the event reads it back
     * with isCancelled.
     */
    private boolean cancelled;

    public TNTPrimedDespawnEvent(TNTPrimed tnt, Game game) {
        this.tnt = tnt;
        this.game = game;
    }

    public TNTPrimed getTNT() {
        return tnt;
    }

    public Game getGame() {
        return game;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
