// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.CraftMessenger): not the real server.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;

public final class CraftMessenger implements Messenger {
    private final Map<Plugin, Set<String>> outgoing = new HashMap<>();

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        // Only null arguments are rejected here, while Bukkit's StandardMessenger also rejects
        // channel names longer than 20 characters.
        if (plugin == null || channel == null) throw new IllegalArgumentException("Plugin and channel cannot be null");
        outgoing.computeIfAbsent(plugin, k -> new HashSet<>()).add(channel);
    }

    @Override public void unregisterOutgoingPluginChannel(Plugin plugin) { outgoing.remove(plugin); }
    @Override public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) { Set<String> s = outgoing.get(plugin); return s != null && s.contains(channel); }
}
