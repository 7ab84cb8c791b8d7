// Stand-in for the Bukkit server API (org.bukkit.plugin.messaging.PluginMessageRecipient): not the real server.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

public interface PluginMessageRecipient {
    void sendPluginMessage(Plugin source, String channel, byte[] message);
}
