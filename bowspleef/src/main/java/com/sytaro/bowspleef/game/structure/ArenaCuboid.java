package com.sytaro.bowspleef.game.structure;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * The box between an arena's HIGH and LOW corners, with the TNT blocks it held when it was made.
 */
public class ArenaCuboid {

    private final World world;
    private final int minX, minY, minZ, maxX, maxY, maxZ;
    /**
     * Insertion order is scan order: x ascending, then y, then z.
     */
    private final Map<Location, Material> tnts = new LinkedHashMap<>();

    public ArenaCuboid(Location high, Location low) {
        this.world = high.getWorld();
        // Corners may come in either order, because min and max are sorted per axis. High (10, 5,
        // 0) and low (0, 70, 4) give x 0..10, y 5..70 and z 0..4.
        minX = Math.min(high.getBlockX(), low.getBlockX());
        minY = Math.min(high.getBlockY(), low.getBlockY());
        minZ = Math.min(high.getBlockZ(), low.getBlockZ());
        maxX = Math.max(high.getBlockX(), low.getBlockX());
        maxY = Math.max(high.getBlockY(), low.getBlockY());
        maxZ = Math.max(high.getBlockZ(), low.getBlockZ());
        // Scans every block once, at construction. Later world changes are not seen, and a box 100
        // by 20 by 100 reads 200,000 blocks.
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    if (world.getBlockAt(x, y, z).getType() == Material.TNT) {
                        tnts.put(new Location(world, x, y, z), Material.TNT);
                    }
                }
            }
        }
    }

    /** No bounds: holds nothing. */
    public ArenaCuboid() {
        world = null;
        // With max below min no coordinate can fall inside.
        minX = minY = minZ = 0;
        maxX = maxY = maxZ = -1;
    }

    /** Inside the X/Z bounds, at any height, in the same world. */
    public boolean containsLocWithoutY(Location loc) {
        // Worlds are compared by name rather than by object.
        return world != null && loc.getWorld() != null && loc.getWorld().getName().equals(world.getName())
                && loc.getBlockX() >= minX && loc.getBlockX() <= maxX
                && loc.getBlockZ() >= minZ && loc.getBlockZ() <= maxZ;
    }

    /** The TNT blocks found when the cuboid was made, keyed by their block location. */
    public Map<Location, Material> getTNTs() {
        return tnts;
    }
}
