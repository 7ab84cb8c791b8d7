// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.block.CraftSkull): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.block;

import org.bukkit.SkullType;
import org.bukkit.block.Skull;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;

public final class CraftSkull extends CraftBlockState implements Skull {
    private SkullType skullType = SkullType.SKELETON;
    private String owner;

    CraftSkull(CraftBlock block) {
        super(block);
        CraftWorld.BlockData d = block.getData();
        if (d != null && d.skullType != null) { skullType = d.skullType; owner = d.owner; }
    }

    @Override public boolean hasOwner() { return owner != null && !owner.isEmpty(); }
    @Override public String getOwner() { return owner; }

    /** False for null or names over 16 characters; otherwise sets the owner and makes it a player head. */
    @Override
    public boolean setOwner(String name) {
        if (name == null || name.length() > 16) return false;
        owner = name;
        skullType = SkullType.PLAYER;
        return true;
    }

    @Override public SkullType getSkullType() { return skullType; }

    @Override
    public void setSkullType(SkullType type) {
        skullType = type;
        if (type != SkullType.PLAYER) owner = null;
    }

    @Override
    protected void apply(CraftWorld.BlockData d) {
        if (d.skullType == null) return;
        d.skullType = skullType;
        d.owner = owner;
    }
}
