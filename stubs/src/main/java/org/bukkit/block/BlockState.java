// Stand-in for the Bukkit server API (org.bukkit.block.BlockState): not the real server.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** A snapshot of a block; update() writes it back to the world. */
public interface BlockState {
    Block getBlock();
    Material getType();
    void setType(Material type);
    Location getLocation();
    World getWorld();
    int getX();
    int getY();
    int getZ();
    boolean update();
    boolean update(boolean force);
}
