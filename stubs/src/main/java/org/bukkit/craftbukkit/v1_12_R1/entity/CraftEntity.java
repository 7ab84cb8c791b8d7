// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/** Entities do not move by themselves: there is no physics. Fire ticks count down once per server tick. */
public abstract class CraftEntity implements Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    protected final CraftServer server;
    private final int id = IDS.incrementAndGet();
    private final UUID uuid;
    protected Location location;
    private Vector velocity = new Vector();
    private int fireTicks;
    private boolean dead;
    /**
     * Metadata is kept on this object in this stub; CraftBukkit keeps it in the server's entity
     * metadata store, keyed by the entity's unique id, so separate handles on one entity share it.
     */
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    protected CraftEntity(CraftServer server, Location location, UUID uuid) {
        this.server = server; this.location = location.clone(); this.uuid = uuid;
    }

    /** One server tick. */
    public void tick() { if (fireTicks > 0 && fireTicks != Integer.MAX_VALUE) fireTicks--; }

    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public int getEntityId() { return id; }

    @Override
    public void remove() {
        dead = true;
        server.removeEntity(this);
    }

    @Override public boolean isDead() { return dead; }
    @Override public boolean isValid() { return !dead; }
    @Override public Vector getVelocity() { return velocity.clone(); }
    @Override public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    @Override public int getFireTicks() { return fireTicks; }
    @Override public void setFireTicks(int ticks) { fireTicks = ticks; }

    @Override
    public boolean teleport(Location to) {
        if (dead || to == null || to.getWorld() == null) return false;
        location = to.clone();
        return true;
    }

    @Override public boolean teleport(Location to, TeleportCause cause) { return teleport(to); }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> list = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        list.removeIf(v -> v.getOwningPlugin().equals(value.getOwningPlugin()));
        list.add(value);
    }

    @Override public List<MetadataValue> getMetadata(String key) { return new ArrayList<>(metadata.getOrDefault(key, List.of())); }
    @Override public boolean hasMetadata(String key) { return !metadata.getOrDefault(key, List.of()).isEmpty(); }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        List<MetadataValue> list = metadata.get(key);
        if (list != null) list.removeIf(v -> v.getOwningPlugin().equals(owningPlugin));
    }

    @Override public boolean equals(Object o) { return o instanceof Entity && ((Entity) o).getEntityId() == id; }
    @Override public int hashCode() { return id; }
    @Override public String toString() { return getClass().getSimpleName() + "{id=" + id + "}"; }
}
