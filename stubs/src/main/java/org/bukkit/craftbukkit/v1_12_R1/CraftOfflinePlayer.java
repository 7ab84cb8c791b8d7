// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.CraftOfflinePlayer): not the real server.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.UUID;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class CraftOfflinePlayer implements OfflinePlayer {
    private final CraftServer server;
    private final String name;
    private final UUID uuid;

    CraftOfflinePlayer(CraftServer server, String name, UUID uuid) { this.server = server; this.name = name; this.uuid = uuid; }

    @Override public String getName() { Player p = getPlayer(); return p != null ? p.getName() : name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public boolean isOnline() { return getPlayer() != null; }
    @Override public Player getPlayer() { return server.getPlayer(uuid); }
    @Override public boolean equals(Object o) { return o instanceof OfflinePlayer && uuid.equals(((OfflinePlayer) o).getUniqueId()); }
    @Override public int hashCode() { return uuid.hashCode(); }
    @Override public String toString() { return "CraftOfflinePlayer{name=" + name + "}"; }
}
