/*
 * Integration tests that drive the plugin through a simulated server and check what it stores,
 * both in a local MySQL database and in YAML files in the plugin's data folder. config() switches
 * storage to MySQL for every test, and restartWith rewrites config.yml and restarts the server
 * when a test needs YAML storage instead. The bowspleef_player table is emptied before each test,
 * and the JDBC helpers seed rows and read single columns back. This lets each test compare the
 * plugin's in-memory GamePlayer values, its chat replies and sign lines with the stored data,
 * across quits, joins, plugin reloads and scheduled ticks.
 */
package com.sytaro.bowspleef;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaro.bowspleef.game.player.GamePlayer;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StorageTest extends PluginTest {

    /**
     * Adds the MySQL settings on top of the parent's map, so the plugin starts against the
     * bowspleef_test schema with the same credentials that db() uses.
     */
    @Override
    protected Map<String, Object> config() {
        Map<String, Object> c = super.config();
        c.put("Storage.Type", "MYSQL");
        c.put("Storage.MySQL.Database", "bowspleef_test");
        c.put("Storage.MySQL.User", "bowspleef");
        c.put("Storage.MySQL.Password", "bowspleef");
        return c;
    }

    /**
     * Clears stored players before each test, so rows from an earlier test cannot change coin
     * checks or leaderboard ranks.
     */
    @BeforeEach
    void emptyTable() throws SQLException {
        sql("DELETE FROM bowspleef_player");
    }

    /**
     * Opens a new connection on each call; every caller closes it with try-with-resources.
     */
    private static Connection db() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/bowspleef_test", "bowspleef", "bowspleef");
    }

    /**
     * Binds values to the placeholders in order, using 1-based JDBC indexes, and uses execute so
     * the same helper serves INSERT, UPDATE and DELETE.
     */
    private static void sql(String query, Object... values) throws SQLException {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement(query)) {
            for (int i = 0; i < values.length; i++) s.setObject(i + 1, values[i]);
            s.execute();
        }
    }

    /**
     * Reads the column from the first row with that name, or returns -99 when there is none, so a
     * test can tell "no row" apart from a stored 0.
     */
    private static int col(String player, String column) throws SQLException {
        try (Connection c = db(); PreparedStatement s = c.prepareStatement("SELECT * FROM bowspleef_player WHERE playername = ?")) {
            s.setString(1, player);
            try (ResultSet rs = s.executeQuery()) {
                return rs.next() ? rs.getInt(column) : -99;
            }
        }
    }

    /**
     * Keys the row by the offline-mode UUID for that name, so a player joining under the same name
     * in the simulated server maps to this row; columns not listed get the table defaults.
     */
    private static void row(String name, int wins, int shots) throws SQLException {
        sql("INSERT INTO bowspleef_player (uuid, playername, wins, arrowsShot) VALUES (?, ?, ?, ?)",
                CraftServer.offlineUuid(name).toString(), name, wins, shots);
    }

    /**
     * Loads the file from disk on every call, so each check sees what the plugin has written by
     * then.
     */
    private YamlConfiguration yml(String name) {
        return YamlConfiguration.loadConfiguration(new File(dataFolder(), name));
    }

    /**
     * Stops the server before editing config.yml and starts a new one from the same folder, so the
     * plugin reads the edited value at startup; server and world are reassigned because the old
     * ones belong to the stopped server.
     */
    private void restartWith(String path, Object value) throws IOException {
        server.stop();
        YamlConfiguration c = yml("config.yml");
        c.set(path, value);
        c.save(new File(dataFolder(), "config.yml"));
        server = CraftServer.start(folder.toFile());
        world = server.getWorld("world");
    }

    /**
     * Order is wins, losses, gamesPlayed, arrowsShot, money, trail, effect, the same order as SET
     * and setData.
     */
    private static int[] data(CraftPlayer p) {
        GamePlayer gp = GamePlayer.get(p);
        return new int[] {gp.getWins(), gp.getLosses(), gp.getGamesPlayed(), gp.getArrowsShot(), gp.getMoney(), gp.getTrail(), gp.getEffect()};
    }

    private static void setData(CraftPlayer p) {
        GamePlayer gp = GamePlayer.get(p);
        gp.setWins(3);
        gp.setLosses(1);
        gp.setGamesPlayed(4);
        gp.setArrowsShot(12);
        gp.setMoney(70);
        gp.setTrail(0);
        gp.setEffect(2);
    }

    /**
     * The values that setData writes, in the order returned by data().
     */
    private static final int[] SET = {3, 1, 4, 12, 70, 0, 2};

    /**
     * The block is made a wall sign first, and then the given player edits it, so the plugin's
     * sign handling runs with that player's permissions; callers place signs two blocks apart on
     * x.
     */
    private Block sign(int x, CraftPlayer by, String... lines) {
        Block b = world.getBlockAt(x, 64, 0);
        b.setType(Material.WALL_SIGN);
        by.editSign(b, lines);
        return b;
    }

    private static String[] lines(Block b) {
        return ((Sign) b.getState()).getLines();
    }

    @Test
    void coinsCommandChangesOnlineAndStoredCoinsAndStatsListsThem() throws SQLException {
        sql("INSERT INTO bowspleef_player (uuid, playername, wins, losses, gamesPlayed, arrowsShot, coins) VALUES (?, 'Bob', 3, 1, 4, 12, 7)",
                CraftServer.offlineUuid("Bob").toString());
        CraftPlayer admin = admin("Admin");
        CraftPlayer bob = join("Bob");
        run(admin, "bs coins add Bob 50");
        run(bob, "bs stats");
        for (String line : Arrays.asList("Games played: 4", "Wins: 3", "Losses: 1", "Arrows shot: 12", "Coins: 57")) assertTrue(got(bob, line), line);
        run(admin, "bs coins remove Bob 7");
        assertEquals(50, GamePlayer.get(bob).getMoney());
        run(admin, "bs coins set Bob 40");
        assertEquals(40, GamePlayer.get(bob).getMoney());
        server.quit(bob);
        assertEquals(40, col("Bob", "coins"));
        run(admin, "bs coins add Bob 25");
        assertTrue(got(admin, "Player is not online") && got(admin, "Player found"));
        assertEquals(65, col("Bob", "coins"));
        run(admin, "bs coins remove Bob 15");
        assertEquals(50, col("Bob", "coins"));
        run(admin, "bs coins set Bob 9");
        assertEquals(9, col("Bob", "coins"));
        assertEquals(9, GamePlayer.get(join("Bob")).getMoney());
        assertEquals(0, server.getErrors().size());
    }

    @Test // missing action, player, amount; bad amount; unknown player; no permission
    void coinsCommandRefusesBadInput() throws SQLException {
        CraftPlayer admin = admin("Admin");
        CraftPlayer bob = join("Bob");
        String[][] cases = {{"bs coins", "Use /bs coins"}, {"bs coins set", "Please specify the player name."},
                {"bs coins set Bob", "Please specify the amount."}, {"bs coins set Bob ten", "Amount must be a number."},
                {"bs coins add Ghost 5", "Player not found."}};
        // The second entry of each case is the expected reply, and it also serves as the failure
        // message.
        for (String[] c : cases) {
            run(admin, c[0]);
            assertTrue(got(admin, c[1]), c[0]);
        }
        // Bob lacks the permission, so his coins stay at 0, and the refused command for Ghost must
        // not have created a row, which col shows as -99.
        run(bob, "bs coins set Bob 100");
        assertEquals(0, GamePlayer.get(bob).getMoney());
        assertEquals(-99, col("Ghost", "coins"));
    }

    @Test // YAML: quit and join, disable and enable, offline coins in the file
    void yamlKeepsPlayerDataAcrossQuitJoinAndReload() throws IOException {
        restartWith("Storage.Type", "YAML");
        CraftPlayer admin = admin("Admin");
        CraftPlayer bob = join("Bob");
        setData(bob);
        server.quit(bob);
        YamlConfiguration file = yml("players/" + bob.getUniqueId() + ".yml");
        assertEquals(12, file.getInt("arrowsShot"));
        assertEquals(3, file.getInt("wins"));
        run(admin, "bs coins add Bob 5");
        assertTrue(got(admin, "Player found"));
        bob = join("Bob");
        assertEquals("[3, 1, 4, 12, 75, 0, 2]", Arrays.toString(data(bob)));
        GamePlayer.get(bob).setMoney(70);
        server.disablePlugin();
        server.enablePlugin();
        assertEquals(Arrays.toString(SET), Arrays.toString(data(bob)));
        assertEquals(0, server.getErrors().size());
    }

    @Test // MySQL: quit and join, disable and enable, DataUpdate every 6000 ticks
    void mysqlKeepsPlayerDataAndDataUpdateSavesOnlinePlayers() throws SQLException {
        CraftPlayer bob = join("Bob");
        setData(bob);
        server.quit(bob);
        assertEquals(12, col("Bob", "arrowsShot"));
        bob = join("Bob");
        assertEquals(Arrays.toString(SET), Arrays.toString(data(bob)));
        server.disablePlugin();
        sql("UPDATE bowspleef_player SET effect = 5");
        server.enablePlugin();
        assertEquals(5, GamePlayer.get(bob).getEffect());
        GamePlayer.get(bob).setWins(8);
        server.tick(5900);
        assertEquals(3, col("Bob", "wins"));
        server.tick(100);
        assertEquals(8, col("Bob", "wins"));
        assertEquals(0, server.getErrors().size());
    }

    @Test
    void leaderboardSignsShowRanksAndFollowUpdates() throws SQLException {
        row("Alice", 5, 10);
        row("Bob", 2, 30);
        CraftPlayer admin = admin("Admin");
        Block wins = sign(0, admin, "[BowSpleef]", "leaderboard", "wins", "1");
        Block shots = sign(2, admin, "[BowSpleef]", "leaderboard", "shots", "1");
        Block second = sign(4, admin, "[BowSpleef]", "leaderboard", "wins", "2");
        YamlConfiguration records = yml("leaderboardSigns.yml");
        assertEquals(0, records.getInt("leaderboards.wins.1.x"));
        assertEquals(4, records.getInt("leaderboards.wins.2.x"));
        assertEquals(2, records.getInt("leaderboards.shots.1.x"));
        assertEquals("world", records.getString("leaderboards.wins.1.world"));
        server.tick(5);
        assertEquals(Arrays.asList("§9[BowSpleef]", "5 wins", "#1", "Alice"), Arrays.asList(lines(wins)));
        assertEquals(Arrays.asList("§9[BowSpleef]", "30 shots", "#1", "Bob"), Arrays.asList(lines(shots)));
        assertEquals(Arrays.asList("2 wins", "#2", "Bob"), Arrays.asList(lines(second)).subList(1, 4));
        Skull head = (Skull) wins.getRelative(0, 1, 0).getState();
        assertTrue(head.getSkullType() == SkullType.PLAYER && head.getOwner().equals("Alice"));
        // Now Bob leads wins 9 to 5 and trails shots 1 to 10, so all three signs swap names after
        // the manual update.
        sql("UPDATE bowspleef_player SET wins = 9, arrowsShot = 1 WHERE playername = 'Bob'");
        run(admin, "bs updateLeaderboard");
        server.tick(182);
        assertTrue(got(admin, "Sucess!"));
        assertEquals("Bob", lines(wins)[3]);
        assertEquals("9 wins", lines(wins)[1]);
        assertEquals("Alice", lines(shots)[3]);
        assertEquals("Alice", lines(second)[3]);
        assertEquals("Bob", ((Skull) wins.getRelative(0, 1, 0).getState()).getOwner());
        // Here no command is run, so these two checks rely on the signs refreshing by themselves
        // within the ticked time.
        sql("UPDATE bowspleef_player SET wins = 20 WHERE playername = 'Alice'");
        server.tick(1400);
        assertEquals(Arrays.asList("20 wins", "Alice"), Arrays.asList(lines(wins)[1], lines(wins)[3]));
        sql("UPDATE bowspleef_player SET arrowsShot = 50 WHERE playername = 'Bob'");
        server.tick(2000);
        assertEquals("Bob", lines(shots)[3]);
        // Breaking a sign removes only its own record; the other two signs stay registered.
        admin.breakBlock(wins);
        assertFalse(yml("leaderboardSigns.yml").contains("leaderboards.wins.1"));
        assertTrue(yml("leaderboardSigns.yml").contains("leaderboards.shots.1") && yml("leaderboardSigns.yml").contains("leaderboards.wins.2"));
        assertEquals(0, server.getErrors().size());
    }

    @Test // a rank that is not a number, an empty line 2, a player without permission
    void leaderboardSignsRefuseBadFormat() {
        CraftPlayer admin = admin("Admin");
        CraftPlayer bob = join("Bob");
        Block noRank = sign(0, admin, "[BowSpleef]", "leaderboard", "wins", "one");
        Block noList = sign(2, admin, "[BowSpleef]", "leaderboard", "", "1");
        assertEquals(Material.AIR, noRank.getType());
        assertEquals(Material.AIR, noList.getType());
        assertEquals(2, admin.getMessages().stream().filter(m -> m.contains("Invalid sign format!")).count());
        Block plain = sign(4, bob, "[BowSpleef]", "leaderboard", "wins", "1");
        server.tick(10);
        assertEquals("leaderboard", lines(plain)[1]);
        assertFalse(yml("leaderboardSigns.yml").contains("leaderboards.wins.1"));
    }

    @Test
    void configSetChangesValueAndReloadRereadsFiles() throws IOException {
        CraftPlayer admin = admin("Admin");
        run(admin, "bs config set Options.Game.Lobby-Countdown 12");
        assertTrue(got(admin, "Config successfully updated!"));
        assertEquals(12, BowSpleef.getOptions().countdown);
        assertEquals(12, yml("config.yml").getInt("Options.Game.Lobby-Countdown"));
        YamlConfiguration config = yml("config.yml");
        config.set("Options.Game.Grace-Period", 9);
        config.save(new File(dataFolder(), "config.yml"));
        YamlConfiguration language = yml("language.yml");
        language.set("Stats", Arrays.asList("My record: %wins% wins"));
        language.save(new File(dataFolder(), "language.yml"));
        run(admin, "bs reload");
        assertTrue(got(admin, "Config & Language files successfully updated!"));
        assertEquals(9, BowSpleef.getOptions().gracePeriod);
        run(admin, "bs stats");
        assertTrue(got(admin, "My record: 0 wins"));
    }

    @Test // usage, unknown path, locked paths, no permission
    void configSetRefusesUnknownAndLockedPaths() {
        CraftPlayer admin = admin("Admin");
        CraftPlayer bob = join("Bob");
        String[][] cases = {{"bs config", "Use: /BowSpleef config set"}, {"bs config set", "Please specify the path."},
                {"bs config set Options.Trails", "Please specify the value."}, {"bs config set Options.Nothing 1", "Invalid path!"}};
        for (String[] c : cases) {
            run(admin, c[0]);
            assertTrue(got(admin, c[1]), c[0]);
        }
        // Messages are cleared on each pass, so got sees only the reply for the current path;
        // afterwards the file must still hold the original values.
        for (String path : Arrays.asList("Storage.Type", "Storage.MySQL.Host", "Bungee.Enabled", "Advanced.Cache-In-Memory", "Advanced.Per-World-Arena")) {
            admin.getMessages().clear();
            run(admin, "bs config set " + path + " true");
            assertTrue(got(admin, "Unable to update") && got(admin, path + ": The path is being used"), path);
        }
        assertEquals("MYSQL", yml("config.yml").getString("Storage.Type"));
        assertFalse(yml("config.yml").getBoolean("Bungee.Enabled"));
        // Bob has no permission, so the countdown keeps its value of 30.
        run(bob, "bs config set Options.Game.Lobby-Countdown 3");
        assertEquals(30, BowSpleef.getOptions().countdown);
    }
}
