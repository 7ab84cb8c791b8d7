/*
 * Starts the plugin, checks that it writes each of its six data files, and restarts it with a
 * stored map to check that the map loads. It then checks the help page and the subcommands that
 * tab completion offers to an operator and to a plain player.
 */
package com.sytaro.bowspleef;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

class PluginStartTest extends PluginTest {

    @Test
    void enablesWritesItsFilesLoadsArenasAndAnswersCommands() throws IOException {
        for (String name : Arrays.asList("config.yml", "language.yml", "achievements.yml", "effects.yml",
                "trailEffects.yml", "leaderboardSigns.yml")) {
            assertTrue(new File(dataFolder(), name).isFile(), name);
        }
        // The server is stopped before the map file is written, and a fresh server is then started
        // on the same folder, so the plugin reads the file on enable.
        server.stop();
        YamlConfiguration map = new YamlConfiguration();
        map.set("name", "stored");
        map.set("minPlayers", 2);
        map.set("maxPlayers", 4);
        map.save(new File(dataFolder(), "maps/stored.yml"));
        server = CraftServer.start(folder.toFile());
        assertEquals(4, BowSpleef.getGM().getGameFromName("stored").getMaxPlayers());

        CraftPlayer admin = admin("Admin");
        CraftPlayer player = join("Player");
        // Help page 3 is expected to list the wand command but not create or start.
        run(admin, "bs help 3");
        assertTrue(got(admin, "/bs wand"));
        assertTrue(!got(admin, "/bs create") && !got(admin, "/bs start"));
        List<String> adminCommands = server.tabComplete(admin, "bs ");
        assertTrue(adminCommands.containsAll(Arrays.asList("create", "setBounds", "forceRestore", "joinmenu")));
        // A player without extra permissions is offered exactly these five subcommands, in this
        // order.
        assertEquals(Arrays.asList("stats", "join", "leave", "joinmenu", "help"), server.tabComplete(player, "bs "));
        assertEquals(0, server.getHandlerExceptions());
    }
}
