/*
 * A Bukkit event that carries an arrow and the game it belongs to, for listeners to act on a hit.
 */
package com.sytaro.bowspleef.api;

import com.sytaro.bowspleef.game.Game;

import org.bukkit.entity.Arrow;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a game arrow lands inside an arena's bounds.
 */
public class ArrowHitEvent extends Event {
    /**
     * Static, as Bukkit's event system requires; getHandlers and getHandlerList return the same
     * listener list.
     */
    private static final HandlerList handlers = new HandlerList();
    private final Arrow arrow;
    private final Game game;

    public ArrowHitEvent(Arrow arrow, Game game) {
        this.arrow = arrow;
        this.game = game;
    }

    public Arrow getArrow() {
        return arrow;
    }

    public Game getGame() {
        return game;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
