// Stand-in for the Bukkit server API (org.bukkit.event.HandlerList): not the real server.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/** The handlers of one event type; each event class keeps one in a static field. */
public class HandlerList {
    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();
    private final List<RegisteredListener> handlers = new ArrayList<>();
    private RegisteredListener[] baked;

    public HandlerList() { ALL.add(this); }

    /**
     * In this stub, registering a listener that is already in the list adds it a second time, so
     * it would run twice; Bukkit's register throws IllegalStateException instead.
     */
    public synchronized void register(RegisteredListener listener) {
        handlers.add(listener);
        baked = null;
    }

    public synchronized void unregister(RegisteredListener listener) {
        if (handlers.remove(listener)) baked = null;
    }

    public synchronized void unregister(Plugin plugin) {
        if (handlers.removeIf(r -> r.getPlugin().equals(plugin))) baked = null;
    }

    public synchronized void unregister(Listener listener) {
        if (handlers.removeIf(r -> r.getListener() == listener)) baked = null;
    }

    /** Handlers in priority order, registration order within a priority. */
    public synchronized RegisteredListener[] getRegisteredListeners() {
        if (baked == null) {
            List<RegisteredListener> sorted = new ArrayList<>(handlers);
            sorted.sort(Comparator.comparing(RegisteredListener::getPriority));
            baked = sorted.toArray(new RegisteredListener[0]);
        }
        return baked;
    }

    public static void unregisterAll() {
        for (HandlerList h : ALL) synchronized (h) { h.handlers.clear(); h.baked = null; }
    }

    public static void unregisterAll(Plugin plugin) { for (HandlerList h : ALL) h.unregister(plugin); }

    public static void unregisterAll(Listener listener) { for (HandlerList h : ALL) h.unregister(listener); }
}
