// Stand-in for the Bukkit server API (org.bukkit.plugin.PluginManager): not the real server.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    Plugin getPlugin(String name);
    Plugin[] getPlugins();
    boolean isPluginEnabled(String name);
    boolean isPluginEnabled(Plugin plugin);
    /** Calls the handlers of the event's handler list in priority order; handler exceptions are logged, not thrown. */
    void callEvent(Event event);
    void registerEvents(Listener listener, Plugin plugin);
    void disablePlugin(Plugin plugin);
}
