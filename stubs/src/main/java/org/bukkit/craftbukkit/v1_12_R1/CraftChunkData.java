// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.CraftChunkData): not the real server.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;

public final class CraftChunkData implements ChunkGenerator.ChunkData {
    private final Map<Integer, Material> blocks = new HashMap<>();

    /**
     * The world is ignored and the height is fixed at 256, unlike CraftBukkit, which takes the
     * maximum height from the world.
     */
    public CraftChunkData(World world) {}

    private static int key(int x, int y, int z) { return (y << 8) | ((z & 15) << 4) | (x & 15); }

    @Override public int getMaxHeight() { return 256; }

    @Override
    public void setBlock(int x, int y, int z, Material material) {
        if (x < 0 || x > 15 || z < 0 || z > 15 || y < 0 || y > 255) return;
        if (material == null || material == Material.AIR) blocks.remove(key(x, y, z));
        else blocks.put(key(x, y, z), material);
    }

    @Override
    public Material getType(int x, int y, int z) {
        if (x < 0 || x > 15 || z < 0 || z > 15 || y < 0 || y > 255) return Material.AIR;
        return blocks.getOrDefault(key(x, y, z), Material.AIR);
    }
}
