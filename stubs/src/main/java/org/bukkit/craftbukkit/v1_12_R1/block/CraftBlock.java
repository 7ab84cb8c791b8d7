// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.block.CraftBlock): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.block;

import java.util.Objects;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;

/** A handle on one position of a world; the data lives in the world. */
public final class CraftBlock implements Block {
    private final CraftWorld world;
    private final int x, y, z;

    public CraftBlock(CraftWorld world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    @Override public Material getType() { return world.getTypeAt(x, y, z); }
    @Override @Deprecated public int getTypeId() { return getType().getId(); }
    @Override public void setType(Material type) { world.setTypeAt(x, y, z, type); }
    /**
     * The applyPhysics flag is ignored in this stub, and the type is always set the same way;
     * CraftBukkit runs block physics only when it is true.
     */
    @Override public void setType(Material type, boolean applyPhysics) { setType(type); }

    /** A snapshot: a Sign for WALL_SIGN/SIGN_POST, a Skull for SKULL, a plain state otherwise. */
    @Override
    public BlockState getState() {
        Material m = getType();
        if (m == Material.WALL_SIGN || m == Material.SIGN_POST) return new CraftSign(this);
        if (m == Material.SKULL) return new CraftSkull(this);
        return new CraftBlockState(this);
    }

    public CraftWorld.BlockData getData() { return world.getDataAt(x, y, z); }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public CraftWorld getWorld() { return world; }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getZ() { return z; }
    @Override public Block getRelative(BlockFace face) { return getRelative(face, 1); }
    @Override public Block getRelative(BlockFace face, int d) { return getRelative(face.getModX() * d, face.getModY() * d, face.getModZ() * d); }
    @Override public Block getRelative(int modX, int modY, int modZ) { return new CraftBlock(world, x + modX, y + modY, z + modZ); }
    @Override public boolean isEmpty() { return getType() == Material.AIR; }

    /** Sets AIR; false if it was AIR already. No items are dropped. */
    @Override
    public boolean breakNaturally() {
        if (getType() == Material.AIR) return false;
        setType(Material.AIR);
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CraftBlock)) return false;
        CraftBlock b = (CraftBlock) o;
        return x == b.x && y == b.y && z == b.z && world.equals(b.world);
    }

    @Override public int hashCode() { return Objects.hash(world, x, y, z); }
    @Override public String toString() { return "CraftBlock{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + "}"; }
}
