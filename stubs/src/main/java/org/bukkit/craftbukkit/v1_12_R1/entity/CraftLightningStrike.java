// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.entity.CraftLightningStrike): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;

public final class CraftLightningStrike extends CraftEntity implements LightningStrike {
    private final boolean effect;

    public CraftLightningStrike(CraftServer server, Location location, boolean effect) { super(server, location, UUID.randomUUID()); this.effect = effect; }

    @Override public EntityType getType() { return EntityType.LIGHTNING; }
    @Override public boolean isEffect() { return effect; }
}
