// Stand-in for the Bukkit server API (org.bukkit.entity.Entity): not the real server.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable {
    Location getLocation();
    World getWorld();
    UUID getUniqueId();
    int getEntityId();
    EntityType getType();
    void remove();
    boolean isDead();
    boolean isValid();
    Vector getVelocity();
    void setVelocity(Vector velocity);
    int getFireTicks();
    void setFireTicks(int ticks);
    boolean teleport(Location location);
    boolean teleport(Location location, TeleportCause cause);
}
