/*
 * Handles world folders on disk and whether each world is loaded. copyWorld copies one folder into
 * another, and the other methods load, create, unload or delete worlds through Bukkit. deleteWorld
 * unloads a loaded world before it removes the folder, and deleteWorldGuard clears the matching
 * WorldGuard folder.
 */
package com.sytaro.bowspleef.util;

import com.sytaro.bowspleef.BowSpleef;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.generator.ChunkGenerator;

/**
 * World folders for advancedRestore: copy, load, create empty, unload and delete.
 */
public class WorldUtils {

    /** Copies a world folder, saving the world first when it is loaded; uid.dat and session.lock are left out. */
    public static void copyWorld(File source, File target) {
        World loaded = Bukkit.getWorld(source.getName());
        // The world is saved only when the loaded world of that name uses this very folder, so the
        // copy includes recent changes.
        if (loaded != null && loaded.getWorldFolder().getAbsoluteFile().equals(source.getAbsoluteFile())) {
            loaded.save();
        }
        if (!source.isDirectory()) {
            return;
        }
        try {
            // The filter applies at every depth. A copied uid.dat would give the copy the same
            // world UID as its source.
            FileUtils.copyDirectory(source, target,
                    file -> !file.getName().equals("uid.dat") && !file.getName().equals("session.lock"));
        } catch (IOException e) {
            // The error is only logged and the method returns normally, so callers get no sign of
            // a failed copy.
            BowSpleef.getSPLogger().severe("Could not copy world " + source + ": " + e.getMessage());
        }
    }

    public static boolean loadWorld(String name) {
        return Bukkit.createWorld(new WorldCreator(name)) != null;
    }

    /** A world with no blocks, for pasting a map into. */
    public static void createEmptyWorld(String name) {
        new WorldCreator(name).generator(new ChunkGenerator() {
            @Override
            public ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome) {
                // createChunkData with nothing set leaves every chunk all air.
                return createChunkData(world);
            }
        }).createWorld();
    }

    public static void unloadWorld(String name) {
        // Passing false drops any unsaved changes.
        Bukkit.unloadWorld(name, false);
    }

    public static void deleteWorld(String name) {
        if (Bukkit.getWorld(name) != null) {
            unloadWorld(name);
        }
        FileUtils.deleteQuietly(new File(Bukkit.getWorldContainer(), name));
    }

    public static void deleteWorldGuard(String name) {
        File plugins = BowSpleef.get().getDataFolder().getParentFile();
        // The plugins folder is the parent of this plugin's data folder.
        FileUtils.deleteQuietly(new File(plugins, "WorldGuard" + File.separator + "worlds" + File.separator + name));
    }
}
