// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.entity.CraftTNTPrimed): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TNTPrimed;

/** The fuse (80 ticks) counts down each tick; at 0 the entity goes away. The explosion itself is not simulated. */
public final class CraftTNTPrimed extends CraftEntity implements TNTPrimed {
    private int fuse = 80;

    public CraftTNTPrimed(CraftServer server, Location location) { super(server, location, UUID.randomUUID()); }

    @Override public EntityType getType() { return EntityType.PRIMED_TNT; }
    @Override public int getFuseTicks() { return fuse; }
    @Override public void setFuseTicks(int ticks) { fuse = ticks; }

    @Override
    public void tick() {
        super.tick();
        if (--fuse <= 0) remove();
    }
}
