/*
 * Bukkit event that carries a SchedulerType. The static handler list, returned by both getHandlers
 * and getHandlerList, is what Bukkit's event system needs in order to register listeners for it.
 */
package com.sytaro.bowspleef.scheduler;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class SchedulerEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private SchedulerType _type;

    public SchedulerEvent(SchedulerType type) {
        _type = type;
    }

    public SchedulerType getType() {
        return _type;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
