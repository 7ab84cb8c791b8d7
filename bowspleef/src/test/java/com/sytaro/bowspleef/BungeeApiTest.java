/*
 * Integration tests for BungeeCord mode and for BowSpleefAPI, each restarting the simulated server
 * with changed config.yml settings. The first two cover how logins are refused or placed into the
 * single game, and how the ping MOTD mirrors the game's state. The third covers player records
 * stored in MySQL, leaderboards, game lookups and the Forward plugin message. The last follows a
 * per-world arena through creation, restart, restore and deletion.
 */
package com.sytaro.bowspleef;

import static org.junit.jupiter.api.Assertions.*;

import com.sytaro.bowspleef.game.Game;
import com.sytaro.bowspleef.game.Game.GameState;
import com.sytaro.bowspleef.game.player.GamePlayer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.WorldCreator;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

class BungeeApiTest extends PluginTest {

    /**
     * Takes config paths and values in pairs, with each path at an even index, and writes them
     * before starting a fresh server on the same folder. An odd count fails on the missing value,
     * and no arguments gives a plain restart.
     */
    private void restart(Object... pathsAndValues) throws IOException {
        server.stop();
        File file = new File(dataFolder(), "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        for (int i = 0; i < pathsAndValues.length; i += 2) config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        config.save(file);
        server = CraftServer.start(folder.toFile());
        // The old World object belongs to the stopped server, so the world is looked up again.
        world = server.getWorld("world");
        server.tick(25);
    }

    private Game game(String name) {
        return BowSpleef.getGM().getGameFromName(name);
    }

    private CraftPlayer refused(String name, String message) {
        CraftPlayer player = server.join(name);
        // A refused login leaves the player offline, with a kick message that contains the
        // expected text.
        assertFalse(player.isOnline(), name);
        assertTrue(player.getKickMessage().contains(message), player.getKickMessage());
        return player;
    }

    private static Connection db() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/bowspleef_api", "bowspleef", "bowspleef");
    }

    // Job 1: a BungeeCord login spawns at the lobby, joins the game; refusals and the MOTD per state.
    @Test
    void bungeeModeRefusesLoginsSpawnsAtTheLobbyJoinsTheGameAndShowsItsStateInTheMotd() throws IOException {
        // The arena is built before Bungee mode is switched on, and the restart then loads it.
        arena(admin("Admin"), "a1", 2, 2);
        restart("Bungee.Enabled", true);
        CraftPlayer first = server.join("First");
        // A Bungee login is placed at the lobby straight away and is in the game 25 ticks later.
        assertEquals(at(2.5, 30, 2.5), first.getLocation());
        server.tick(25);
        assertEquals(game("a1"), GamePlayer.get(first).getGame());
        assertEquals("\u00a7aWaiting", server.ping());
        // While the enabled flag is false, logins are refused with a retry message; the flag is
        // set back for the rest of the test.
        BowSpleef.IS_PLUGIN_ENABLED = false;
        refused("Early", "Please try again in 3 seconds!");
        BowSpleef.IS_PLUGIN_ENABLED = true;
        join("Second");
        server.tick(20);
        // Two players meet the minimum of 2, so the game is STARTING after 20 ticks, and the max
        // of 2 refuses a third login.
        assertEquals(GameState.STARTING, game("a1").getState());
        refused("Third", "This game is full.");
        assertEquals(0, server.getHandlerExceptions());
        server.tick(700);
        assertEquals("\u00a7cIn game", server.ping());
        refused("Late", "This game has already started.");
        for (GameState state : GameState.values()) {
            game("a1").setState(state);
            // The expected MOTDs are indexed by ordinal, so this array lists GameState's five
            // states in declaration order.
            assertEquals(new String[] {"\u00a7aWaiting", "\u00a7eStarting", "\u00a7cIn game", "\u00a76Ending",
                    "\u00a77Resetting"}[state.ordinal()], server.ping());
        }
    }

    // With no game a BungeeCord login is refused and a ping keeps the server MOTD.
    @Test
    void bungeeModeWithNoGameRefusesEveryLoginAndPingsKeepTheServerMotd() throws IOException {
        restart("Bungee.Enabled", true);
        // With no game, every Bungee login is refused and the ping keeps the server's own MOTD.
        refused("Nobody", "There is no games on this server!");
        assertEquals("A Minecraft Server", server.ping());
        assertEquals(0, server.getHandlerExceptions());
    }

    // Job 2: BSAPI records, games, saveData, top lists from the SQL leaderboards, the Forward message.
    @Test
    void apiGivesRecordsGamesTopListsSavesDataAndForwardsMessages() throws Exception {
        try (Connection c = db()) {
            // The table is emptied so rows from earlier runs don't change the sums; a missing
            // table on the first run is ignored.
            c.createStatement().execute("DELETE FROM bowspleef_player");
        } catch (SQLException noTableYet) {
        }
        arena(admin("Admin"), "a1", 2, 4);
        restart("Storage.Type", "MYSQL", "Storage.MySQL.Database", "bowspleef_api", "Storage.MySQL.User", "bowspleef",
                "Storage.MySQL.Password", "bowspleef");
        BowSpleefAPI api = BowSpleef.getAPI();
        CraftPlayer alice = join("Alice");
        CraftPlayer bob = join("Bob");
        // Lookups by player, by UUID and by lower-case name all return the same object, and a name
        // that never joined gives null.
        GamePlayer a = api.getPlayerData(alice);
        assertSame(a, api.getPlayerData(alice.getUniqueId()));
        assertSame(a, api.getPlayerData("alice"));
        assertNull(api.getPlayerData("Carol"));
        a.setWins(3);
        a.setArrowsShot(5);
        api.getPlayerData(bob).setWins(1);
        api.getPlayerData(bob).setArrowsShot(9);
        // Saving both writes 3 + 1 = 4 wins and 5 + 9 = 14 arrows shot.
        api.saveData(alice, bob);
        try (Connection c = db(); ResultSet rs = c.createStatement().executeQuery(
                "SELECT SUM(wins), SUM(arrowsShot) FROM bowspleef_player")) {
            assertTrue(rs.next());
            assertEquals(4, rs.getInt(1));
            assertEquals(14, rs.getInt(2));
        }
        server.dispatchCommand(server.getConsoleSender(), "bs updateLeaderboard");
        server.tick(200);
        // The maps go from rank to name: Alice leads wins 3 to 1, and Bob leads shots 9 to 5.
        assertEquals(Map.of(1, "Alice", 2, "Bob"), api.getTopWins(2));
        assertEquals(Map.of(1, "Bob"), api.getTopShots(1));

        // Game names match regardless of case, and the game looked up by player stays null until
        // that player joins.
        assertSame(game("a1"), api.getGame("A1"));
        assertNull(api.getGame("nope"));
        assertNull(api.getGame(a));
        run(alice, "bs join a1");
        assertSame(game("a1"), api.getGame(a));

        // The Forward message holds, as UTF strings, the subcommand, the target server and the
        // channel BowSpleef, then a short length and the payload, which joins the player name,
        // data and server with ":" and "/".
        assertTrue(api.forwardData(alice, "lobby", "win"));
        assertEquals(1, server.getPluginMessages("BungeeCord").size());
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(server.getPluginMessages("BungeeCord").get(0)));
        assertEquals("Forward lobby BowSpleef", in.readUTF() + " " + in.readUTF() + " " + in.readUTF());
        byte[] data = new byte[in.readShort()];
        in.readFully(data);
        assertEquals("Alice:win/lobby", new String(data, "UTF-8"));
        assertEquals(0, in.available());
        assertEquals(0, server.getHandlerExceptions());
    }

    // Job 3: create loads or makes the world, finish stores it, enable and restore copy it back, delete.
    @Test
    void advancedRestoreKeepsEachArenaInItsOwnWorldCopy() throws IOException {
        // The a1 world is made with 25 TNT in a 5 by 5 grid at y 10, then saved and unloaded so
        // create finds it on disk.
        restart("Advanced.Per-World-Arena", true);
        world = server.createWorld(new WorldCreator("a1"));
        for (int i = 0; i < 25; i++) world.getBlockAt(i / 5, 10, i % 5).setType(Material.TNT);
        world.save();
        server.unloadWorld(world, false);
        CraftPlayer admin = admin("Admin");
        // Creating a1 reports the existing world and stores its blocks under
        // maps/a1/a1/blocks.yml.
        Game built = arena(admin, "a1", 1, 2);
        assertTrue(got(admin, "Found a world with the map name"));
        assertTrue(new File(dataFolder(), "maps/a1/a1/blocks.yml").isFile());
        assertSame(built, game("a1"));
        // With no world named a2, create makes one, moves the admin into it and asks for a map to
        // be pasted.
        run(admin, "bs create a2");
        assertEquals("a2", admin.getWorld().getName());
        assertTrue(got(admin, "Paste your map."));
        run(admin, "bs create a1");
        assertTrue(got(admin, "An arena with this name already exists."));

        run(join("Player"), "bs join a1");
        server.tick(20);
        assertEquals(GameState.STARTING, game("a1").getState());

        server.getWorld("a1").getBlockAt(1, 10, 1).setType(Material.AIR);
        // After the restart the broken TNT is back, and the arena can start again.
        restart();
        assertEquals(Material.TNT, server.getWorld("a1").getBlockAt(1, 10, 1).getType());
        assertTrue(game("a1").canStart);
        run(join("Player"), "bs join a1");
        server.tick(400);
        assertEquals(GameState.STARTING, game("a1").getState());

        server.getWorld("a1").getBlockAt(2, 10, 2).setType(Material.AIR);
        admin = admin("Admin");
        // forceRestore also puts the block back within 5 ticks and keeps 25 TNT.
        run(admin, "bs forceRestore a1");
        server.tick(5);
        assertEquals(Material.TNT, server.getWorld("a1").getBlockAt(2, 10, 2).getType());
        assertEquals(25, game("a1").getGameArena().getCuboid().getTNTs().size());

        // A WorldGuard folder for a1 is created so the test can show that delete removes it, along
        // with the world folder and maps/a1.
        File worldGuard = new File(folder.toFile(), "plugins/WorldGuard/worlds/a1");
        worldGuard.mkdirs();
        run(admin, "bs delete a1");
        assertNull(game("a1"));
        assertNull(server.getWorld("a1"));
        for (File gone : new File[] {worldGuard, new File(folder.toFile(), "a1"), new File(dataFolder(), "maps/a1")}) {
            assertFalse(gone.exists(), gone.toString());
        }
        run(admin, "bs delete a1");
        assertTrue(got(admin, "Error: Invalid arena."));
        assertEquals(0, server.getHandlerExceptions());
    }
}
