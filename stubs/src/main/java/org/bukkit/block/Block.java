// Stand-in for the Bukkit server API (org.bukkit.block.Block): not the real server.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    Material getType();
    @Deprecated int getTypeId();
    void setType(Material type);
    void setType(Material type, boolean applyPhysics);
    BlockState getState();
    Location getLocation();
    World getWorld();
    int getX();
    int getY();
    int getZ();
    Block getRelative(BlockFace face);
    Block getRelative(BlockFace face, int distance);
    Block getRelative(int modX, int modY, int modZ);
    boolean isEmpty();
    boolean breakNaturally();
}
