// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.CraftPluginManager): not the real server.
package org.bukkit.craftbukkit.v1_12_R1;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;

/**
 * Handlers are kept in the handler list of the event class they take (found through its static getHandlerList,
 * as in Bukkit), so a PlayerMoveEvent handler does not receive PlayerTeleportEvent. A listener's handler methods
 * are registered in name order.
 */
public final class CraftPluginManager implements PluginManager {
    private final CraftServer server;

    CraftPluginManager(CraftServer server) { this.server = server; }

    @Override
    public Plugin getPlugin(String name) {
        Plugin p = server.getPlugin();
        return p != null && p.getName().equals(name) ? p : null;
    }

    /**
     * At most the server's single plugin is listed, whereas Bukkit's plugin manager lists every
     * loaded plugin.
     */
    @Override public Plugin[] getPlugins() { return server.getPlugin() == null ? new Plugin[0] : new Plugin[] {server.getPlugin()}; }
    @Override public boolean isPluginEnabled(String name) { Plugin p = getPlugin(name); return p != null && p.isEnabled(); }
    @Override public boolean isPluginEnabled(Plugin plugin) { return plugin != null && plugin == server.getPlugin() && plugin.isEnabled(); }
    /**
     * No PluginDisableEvent is fired, unlike Bukkit's Java plugin loader, which fires one when it
     * disables a plugin.
     */
    @Override public void disablePlugin(Plugin plugin) { if (plugin != null && plugin == server.getPlugin()) server.disablePlugin(); }

    @Override
    public void callEvent(Event event) {
        // There is no thread check here: Bukkit's plugin manager throws IllegalStateException for
        // an asynchronous event called on the main thread or a synchronous event called on another
        // thread, and it fires synchronous events under a lock.
        for (RegisteredListener r : event.getHandlers().getRegisteredListeners()) {
            if (!r.getPlugin().isEnabled()) continue;
            try {
                r.callEvent(event);
            } catch (InvocationTargetException e) {
                server.handlerException(event, r, e.getCause() == null ? e : e.getCause());
            } catch (Throwable t) {
                server.handlerException(event, r, t);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (plugin == null || listener == null) throw new IllegalArgumentException("Plugin and listener cannot be null");
        if (!plugin.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<>();
        methods.addAll(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        // Sorting by name fixes the registration order, while Bukkit collects handler methods into
        // a hash set, so its order is not defined.
        for (Method m : methods.stream().sorted(Comparator.comparing(Method::getName)).collect(Collectors.toList())) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            if (eh == null || m.isBridge() || m.isSynthetic()) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                CraftServer.LOG.severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \""
                        + m.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            handlerListOf(params[0]).register(new RegisteredListener(listener, m, eh.priority(), plugin, eh.ignoreCancelled()));
        }
    }

    private static HandlerList handlerListOf(Class<?> type) {
        for (Class<?> c = type; c != null && c != Event.class && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("getHandlerList");
                if (!Modifier.isStatic(m.getModifiers())) continue;
                m.setAccessible(true);
                return (HandlerList) m.invoke(null);
            } catch (NoSuchMethodException ignored) {
            } catch (ReflectiveOperationException e) {
                throw new IllegalPluginAccessException("Cannot get the handler list of " + c.getName() + ": " + e);
            }
        }
        throw new IllegalPluginAccessException("Unable to find handler list for event " + type.getName() + ". Static getHandlerList method required!");
    }
}
