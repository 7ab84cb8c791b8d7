/*
 * Keeps an in-memory wins ranking of players and writes it onto the signs listed in
 * leaderboardSigns.yml. With non-YAML storage, a repeating task and an on-demand task each query
 * bowspleef_player ordered by wins, descending. They rebuild the positions and wins maps, then
 * rewrite every sign still standing at the stored coordinates. Each sign learns which rank to show
 * from the number on its third line, which executeSignUpdate writes back, so the sign keeps its
 * rank across runs. sendPositions prints from the same two maps, and getWins reads one player's
 * count from the database or from that player's YAML file.
 */
package com.sytaro.bowspleef.leaderboards;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.storage.StorageType;
import com.sytaro.bowspleef.util.Util;
import com.google.common.collect.Maps;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

public class WinsLeaderboard {

    /**
     * Player name to 1-based rank, assigned in query order, so players with equal wins still get
     * distinct consecutive ranks; both maps are rebuilt together on each refresh.
     */
    public Map<String, Integer> positions = Maps.newHashMap();

    /**
     * Player name to win count, filled by a separate getWins query per row keyed by the row's
     * uuid, not read from the row itself.
     */
    public Map<String, Integer> wins = Maps.newHashMap();

    /**
     * The refresh timer starts as soon as the object is built, so each instance runs its own
     * timer.
     */
    public WinsLeaderboard() {
        startUpdates();
    }

    public void startUpdates() {
        // Refreshes the ranking and all win signs on the main thread, which alone may touch blocks
        // and signs. The first run is immediate, then it repeats
        // every updateDelay + 1200 ticks. At 20 ticks per second, an updateDelay of 200 gives 1400
        // ticks, about 70 s.
        new BukkitRunnable() {
            public void run() {
                // With YAML storage the task does nothing, so the maps stay as they were and no
                // sign is touched.
                if (BowSpleef.getStorageSystem() != StorageType.YAML) {
                    // A failed connection check only skips this run; the timer tries again on the
                    // next period.
                    if (!BowSpleef.getDB().checkConnection()) {
                        return;
                    }

                    Connection connection = BowSpleef.getDB().getConnection().get();
                    PreparedStatement statement = null;
                    ResultSet rs = null;
                    StringBuilder queryBuilder = new StringBuilder();

                    // Rank counter: rows with 12, 9 and 9 wins become ranks 1, 2 and 3.
                    int lastPos = 1;

                    try {
                        queryBuilder
                                .append("SELECT * FROM ");

                        queryBuilder.append("bowspleef_player");

                        queryBuilder
                                .append(" ORDER BY Wins");

                        queryBuilder
                                .append(" DESC");

                        statement = connection.prepareStatement(queryBuilder.toString());

                        rs = statement.executeQuery();
                        // The maps are cleared only after the query has run, so a failure while
                        // preparing or executing it keeps the previous ranking.
                        positions.clear();
                        wins.clear();

                        while (rs.next()) {
                            positions.put(rs.getString("playername"), lastPos);
                            // getWins runs one more query per row, so n players cost n + 1 queries
                            // per refresh; an SQLException it throws ends the loop and lands in
                            // the catch below.
                            wins.put(rs.getString("playername"), getWins(UUID.fromString(rs.getString("uuid"))));
                            lastPos++;
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (rs != null) {
                                rs.close();
                            }

                            if (statement != null) {
                                statement.close();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    // The sign list is reloaded from disk on every run, so edits to the file apply
                    // on the next refresh.
                    File file = new File(BowSpleef.get().getDataFolder(), "leaderboardSigns.yml");
                    FileConfiguration storage = YamlConfiguration.loadConfiguration(file);
                    // With no stored win signs the run ends here, after the ranking has already
                    // been rebuilt.
                    if (!storage.contains("leaderboards.wins.")) {
                        return;
                    }

                    // Each child key is one sign entry holding its world name and integer x, y, z.
                    for (String i : storage.getConfigurationSection("leaderboards.wins.").getKeys(false)) {
                        String world = storage.getString("leaderboards.wins." + i + ".world");
                        int x = storage.getInt("leaderboards.wins." + i + ".x");
                        int y = storage.getInt("leaderboards.wins." + i + ".y");
                        int z = storage.getInt("leaderboards.wins." + i + ".z");

                        Location l = new Location(Bukkit.getWorld(world), x, y, z);
                        Block b = l.getBlock();
                        // Only wall signs and sign posts are rewritten; an entry whose block is
                        // now something else is skipped but stays in the file.
                        if ((b.getType().equals(Material.WALL_SIGN)) || (b.getType().equals(Material.SIGN_POST))) {
                            Sign sign = (Sign) b.getState();
                            // The rank comes from sign line index 2 after Util.onlyNumbers; if
                            // that yields no parsable int, Integer.parseInt throws
                            // NumberFormatException. Because executeSignUpdate rewrites this line
                            // from positionString, that string must keep the %position% number for
                            // the next run to read it back.
                            String line2 = Util.onlyNumbers(sign.getLine(2));
                            BowSpleef.getWinsLeaderboard().executeSignUpdate(sign, Integer.parseInt(line2));
                        }
                    }
                }
            }
        }
                .runTaskTimer(BowSpleef.get(), 0L, BowSpleef.getSPConfig().updateDelay + 1200);
    }

    public void executeSignUpdate(Sign sign, int position) {
        String prefix = BowSpleef.getSPConfig().prefix;
        // Shown when no entry in positions holds this rank, for example rank 5 with only three
        // ranked players.
        String player = "Empty";
        // Linear scan of positions; ranks are distinct there, so at most one name matches.
        for (String players : positions.keySet()) {
            if (positions.get(players) == position) {
                player = players;
            }
        }
        sign.setLine(0, Util.colorString(prefix));
        try {
            // Wins are queried fresh through the offline player's UUID rather than taken from the
            // wins map; when no one holds the rank, the lookup uses the name "Empty".
            sign.setLine(1, BowSpleef.getSPConfig().winsString.replace("%wins%", Integer.toString(getWins(Bukkit.getOfflinePlayer(player).getUniqueId()))));
        } catch (IndexOutOfBoundsException | SQLException e) {
            e.printStackTrace();
        }
        sign.setLine(2, BowSpleef.getSPConfig().positionString.replace("%position%", Integer.toString(position)));
        sign.setLine(3, player);
        // Pushes the changed lines to the block in the world before the head is updated from the
        // same block.
        sign.update();
        LeaderboardHead.update(sign.getBlock(), sign, player);
    }

    /**
     * Runs the same refresh as startUpdates once, on the main thread. "Updated!" is sent only
     * when the query finishes without an SQLException. With YAML storage or a failed connection
     * check, the sender gets no reply.
     */
    public void forceUpdate(final CommandSender sender) {
        new BukkitRunnable() {
            public void run() {
                // Runs before the storage check, so it happens even with YAML storage, and always
                // before the database is read.
                BowSpleef.getPM().updateAll();
                if (BowSpleef.getStorageSystem() != StorageType.YAML) {
                    if (!BowSpleef.getDB().checkConnection()) {
                        return;
                    }

                    Connection connection = BowSpleef.getDB().getConnection().get();
                    PreparedStatement statement = null;
                    ResultSet rs = null;
                    StringBuilder queryBuilder = new StringBuilder();

                    int lastPos = 1;

                    try {
                        queryBuilder
                                .append("SELECT * FROM ");

                        queryBuilder.append("bowspleef_player");

                        queryBuilder
                                .append(" ORDER BY wins");

                        queryBuilder
                                .append(" DESC");

                        statement = connection.prepareStatement(queryBuilder.toString());

                        rs = statement.executeQuery();
                        positions.clear();
                        wins.clear();

                        while (rs.next()) {
                            positions.put(rs.getString("playername"), lastPos);
                            wins.put(rs.getString("playername"), getWins(UUID.fromString(rs.getString("uuid"))));
                            lastPos++;
                        }
                        // Sent only after every row has been ranked, before the signs are
                        // rewritten.
                        sender.sendMessage(Util.colorString("&aUpdated!"));
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (rs != null) {
                                rs.close();
                            }

                            if (statement != null) {
                                statement.close();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    File file = new File(BowSpleef.get().getDataFolder(), "leaderboardSigns.yml");
                    FileConfiguration storage = YamlConfiguration.loadConfiguration(file);
                    if (!storage.contains("leaderboards.wins.")) {
                        return;
                    }

                    for (String i : storage.getConfigurationSection("leaderboards.wins.").getKeys(false)) {
                        String world = storage.getString("leaderboards.wins." + i + ".world");
                        int x = storage.getInt("leaderboards.wins." + i + ".x");
                        int y = storage.getInt("leaderboards.wins." + i + ".y");
                        int z = storage.getInt("leaderboards.wins." + i + ".z");

                        Location l = new Location(Bukkit.getWorld(world), x, y, z);
                        Block b = l.getBlock();
                        if ((b.getType().equals(Material.WALL_SIGN)) || (b.getType().equals(Material.SIGN_POST))) {
                            Sign sign = (Sign) b.getState();
                            String line2 = Util.onlyNumbers(sign.getLine(2));
                            BowSpleef.getWinsLeaderboard().executeSignUpdate(sign, Integer.parseInt(line2));
                        }
                    }
                }
            }
        }
                .runTask(BowSpleef.get());
    }

    /**
     * Prints ranks 1 to limit in order by scanning all names once per rank; ranks nobody holds
     * print nothing, and a limit of 0 or less prints nothing at all.
     */
    public void sendPositions(CommandSender s, int limit) {
        int ps = 1;

        while (ps <= limit) {
            for (String players : positions.keySet()) {
                if (positions.get(players) == ps) {
                    s.sendMessage(Util.colorString("&6" + positions.get(players) + ": &e" + players + " &7with &b" + wins.get(players) + " &7wins."));
                }
            }
            ps++;
        }
    }

    /**
     * Returns 0 when the player has no row or no file. In the database branch an SQLException from
     * the query is caught and printed and the method falls through to return 0; only errors while
     * closing the result set or statement are thrown.
     */
    public int getWins(UUID uuid) throws SQLException {
        if (BowSpleef.getStorageSystem() != StorageType.YAML) {
            Connection connection = BowSpleef.getDB().getConnection().get();
            PreparedStatement statement = null;
            ResultSet rs = null;
            StringBuilder queryBuilder = new StringBuilder();
            try {
                queryBuilder
                        .append("SELECT `wins` ");

                queryBuilder
                        .append("FROM `bowspleef_player` ");

                queryBuilder
                        .append("WHERE `uuid` = ?;");

                statement = connection.prepareStatement(queryBuilder.toString());
                statement.setString(1, uuid.toString());

                rs = statement.executeQuery();

                if (rs.next()) {
                    return rs.getInt("wins");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    rs.close();
                }

                if (statement != null) {
                    statement.close();
                }
            }
        } else {
            File dataDirectory = BowSpleef.get().getDataFolder();

            File playerDataDirectory = new File(dataDirectory, "players");

            // If the players folder is missing and cannot be created, 0 is returned without
            // reading any file.
            if (!playerDataDirectory.exists()) {
                if (!playerDataDirectory.mkdirs()) {
                    return 0;
                }
            }

            File playerFile = new File(playerDataDirectory, uuid.toString() + ".yml");
            FileConfiguration fc = YamlConfiguration.loadConfiguration(playerFile);
            // Reads players/<uuid>.yml; getInt gives 0 when the wins key or the file is absent.
            return fc.getInt("wins");
        }
        return 0;
    }
}
