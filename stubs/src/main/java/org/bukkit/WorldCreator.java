// Stand-in for the Bukkit server API (org.bukkit.WorldCreator): not the real server.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
    private final String name;
    private ChunkGenerator generator;
    private WorldType type = WorldType.NORMAL;

    public WorldCreator(String name) {
        if (name == null) throw new IllegalArgumentException("World name cannot be null");
        this.name = name;
    }

    public static WorldCreator name(String name) { return new WorldCreator(name); }
    public String name() { return name; }
    public WorldCreator generator(ChunkGenerator generator) { this.generator = generator; return this; }
    public ChunkGenerator generator() { return generator; }
    public WorldCreator type(WorldType type) { this.type = type; return this; }
    public WorldType type() { return type; }
    public World createWorld() { return Bukkit.createWorld(this); }
}
