// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.block.CraftBlockState): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;

public class CraftBlockState implements BlockState {
    protected final CraftBlock block;
    private Material type;

    CraftBlockState(CraftBlock block) { this.block = block; this.type = block.getType(); }

    @Override public Block getBlock() { return block; }
    @Override public Material getType() { return type; }
    @Override public void setType(Material type) { this.type = type; }
    @Override public Location getLocation() { return block.getLocation(); }
    @Override public World getWorld() { return block.getWorld(); }
    @Override public int getX() { return block.getX(); }
    @Override public int getY() { return block.getY(); }
    @Override public int getZ() { return block.getZ(); }
    @Override public boolean update() { return update(false); }

    /** Writes the snapshot back; without force nothing happens (false) if the block's type has changed since. */
    @Override
    public boolean update(boolean force) {
        if (block.getType() != type) {
            if (!force) return false;
            block.setType(type);
        }
        CraftWorld.BlockData d = block.getData();
        if (d != null) apply(d);
        return true;
    }

    /**
     * applyPhysics is ignored in this stub; CraftBukkit skips physics updates when it is false.
     */
    public boolean update(boolean force, boolean applyPhysics) { return update(force); }

    /** Copies the snapshot's extra data into the stored block data. */
    protected void apply(CraftWorld.BlockData d) {}

    @Override public String toString() { return getClass().getSimpleName() + "{" + block + "}"; }
}
