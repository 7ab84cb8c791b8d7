// Stand-in for the Bukkit server API (org.bukkit.plugin.RegisteredListener): not the real server.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/** One @EventHandler method of a registered listener. */
public class RegisteredListener {
    private final Listener listener;
    private final Method method;
    private final Class<?> eventClass;
    private final EventPriority priority;
    private final Plugin plugin;
    private final boolean ignoreCancelled;

    /**
     * Takes the handler Method itself, where Bukkit's constructor takes an EventExecutor.
     */
    public RegisteredListener(Listener listener, Method method, EventPriority priority, Plugin plugin, boolean ignoreCancelled) {
        this.listener = listener; this.method = method; this.priority = priority; this.plugin = plugin;
        this.ignoreCancelled = ignoreCancelled; this.eventClass = method.getParameterTypes()[0];
        method.setAccessible(true);
    }

    public Listener getListener() { return listener; }
    public Plugin getPlugin() { return plugin; }
    public EventPriority getPriority() { return priority; }
    public boolean isIgnoringCancelled() { return ignoreCancelled; }
    public String getHandlerName() { return listener.getClass().getName() + "." + method.getName(); }

    /** Calls the handler; an exception from it comes out as InvocationTargetException. */
    public void callEvent(Event event) throws InvocationTargetException {
        if (event instanceof Cancellable && ((Cancellable) event).isCancelled() && ignoreCancelled) return;
        if (!eventClass.isInstance(event)) return;
        // Bukkit's callEvent passes the event to its EventExecutor and reports handler failures as
        // EventException, not InvocationTargetException.
        try {
            method.invoke(listener, event);
        } catch (IllegalAccessException e) {
            throw new InvocationTargetException(e);
        }
    }
}
