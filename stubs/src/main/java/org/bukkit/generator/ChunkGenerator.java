// Stand-in for the Bukkit server API (org.bukkit.generator.ChunkGenerator): not the real server.
package org.bukkit.generator;

import java.util.Random;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftChunkData;

/** Makes the blocks of new chunks (this stand-in server stores a world's generator but generates nothing). */
public abstract class ChunkGenerator {
    public ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome) {
        throw new UnsupportedOperationException("Not implemented");
    }

    protected final ChunkData createChunkData(World world) { return new CraftChunkData(world); }

    public interface BiomeGrid {}

    public interface ChunkData {
        int getMaxHeight();
        void setBlock(int x, int y, int z, Material material);
        Material getType(int x, int y, int z);
    }
}
