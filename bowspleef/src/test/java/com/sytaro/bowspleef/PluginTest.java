package com.sytaro.bowspleef;

import com.sytaro.bowspleef.game.Game;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.block.Action;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server with the plugin in a fresh folder for each test.
 */
public abstract class PluginTest {

    /**
     * A new folder for each test, so no files, arenas or players carry over.
     */
    @TempDir
    protected Path folder;
    protected CraftServer server;
    protected World world;

    /** config.yml paths to set before the plugin starts. */
    protected Map<String, Object> config() {
        return new LinkedHashMap<>();
    }

    @BeforeEach
    void startServer() throws IOException {
        YamlConfiguration yml = new YamlConfiguration();
        // Written before the start so the plugin reads the overrides on enable. The LinkedHashMap
        // sets paths in insertion order.
        config().forEach(yml::set);
        yml.save(new File(dataFolder(), "config.yml"));
        server = CraftServer.start(folder.toFile());
        world = server.getWorld("world");
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    protected File dataFolder() {
        return new File(folder.toFile(), "plugins/BowSpleef");
    }

    /** Joins and waits until the plugin has registered the player. */
    protected CraftPlayer join(String name) {
        CraftPlayer player = server.join(name);
        server.tick(25);
        return player;
    }

    protected CraftPlayer admin(String name) {
        CraftPlayer player = join(name);
        // Op is granted after the join and holds for the commands that follow.
        player.setOp(true);
        return player;
    }

    /** Types a command in chat. */
    protected void run(CraftPlayer player, String command) {
        player.chat("/" + command);
    }

    /** Whether the player got a message containing the text, colours left out. */
    protected static boolean got(CraftPlayer player, String text) {
        return player.getMessages().stream().anyMatch(m -> ChatColor.stripColor(m).contains(text));
    }

    protected Location at(double x, double y, double z) {
        return new Location(world, x, y, z);
    }

    /**
     * Builds arena name through the admin's commands: a 5x5 TNT floor at y 10 (x and z 0 to 4)
     * inside its bounds, lobby at y 30, spawn above the floor, spectator spawn at y 20.
     */
    protected Game arena(CraftPlayer admin, String name, int min, int max) {
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                world.getBlockAt(x, 10, z).setType(Material.TNT);
            }
        }
        run(admin, "bs create " + name);
        run(admin, "bs wand");
        // The wand is expected in slot 0. The left click sets one corner at (0, 5, 0) and the
        // right click the other at (4, 15, 4). That puts the floor at y 10 inside the bounds, and
        // the lobby at y 30 and the spectator spawn at y 20 above them.
        admin.getInventory().setHeldItemSlot(0);
        admin.interact(Action.LEFT_CLICK_BLOCK, world.getBlockAt(0, 5, 0));
        admin.interact(Action.RIGHT_CLICK_BLOCK, world.getBlockAt(4, 15, 4));
        run(admin, "bs setBounds " + name);
        admin.setLocationRaw(at(2.5, 30, 2.5));
        run(admin, "bs setLobby " + name);
        // The .5 coordinates centre the player on the block. y 11 is one block above the TNT
        // floor.
        admin.setLocationRaw(at(2.5, 11, 2.5));
        run(admin, "bs setSpawn " + name);
        admin.setLocationRaw(at(2.5, 20, 2.5));
        run(admin, "bs setSpectatorSpawn " + name);
        run(admin, "bs setMinPlayers " + name + " " + min);
        run(admin, "bs setMaxPlayers " + name + " " + max);
        run(admin, "bs finish " + name);
        // Gives the plugin time to register the finished arena before it is looked up.
        server.tick(25);
        // The wand is taken away and the admin sent back to the world spawn, so the admin is
        // neither holding it nor inside the arena afterwards.
        admin.getInventory().clear();
        admin.setLocationRaw(world.getSpawnLocation());
        return BowSpleef.getGM().getGameFromName(name);
    }
}
