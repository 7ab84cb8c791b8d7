/*
 * Ranks players by arrows shot from the database and writes the ranking onto registered
 * leaderboard signs. A refresh, either the repeating one from startUpdates or the one-off
 * forceUpdate, queries every player row ordered by arrowsShot, rebuilds the positions and
 * arrowsShot maps, then walks the shots entries in leaderboardSigns.yml and hands each
 * still-standing sign to executeSignUpdate. The rank a sign shows is not stored in the YAML file;
 * it is read back from the sign's own third line, which executeSignUpdate wrote. With YAML storage
 * nothing is ranked, so the maps stay empty and sendPositions prints nothing.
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

public class ShotsLeaderboard {

    /**
     * Name to 1-based rank, cleared and filled again by each refresh.
     */
    public Map<String, Integer> positions = Maps.newHashMap();
    /**
     * Name to arrows shot, filled in the same refresh loop as positions and read only by
     * sendPositions.
     */
    public Map<String, Integer> arrowsShot = Maps.newHashMap();

    /**
     * Each instance schedules its own repeating refresh as soon as it is built.
     */
    public ShotsLeaderboard() {
        startUpdates();
    }

    /**
     * Runs on the main thread, which alone may touch blocks and signs, right away and then every
     * 3600 ticks (180 seconds at 20 ticks per second). Nothing happens with YAML storage or when
     * the connection check fails.
     */
    public void startUpdates() {
        new BukkitRunnable() {
            @Override
            public void run() {
                if (BowSpleef.getStorageSystem() != StorageType.YAML) {
                    if (!BowSpleef.getDB().checkConnection()) {
                        return;
                    }
                    Connection connection = BowSpleef.getDB().getConnection().get();
                    PreparedStatement statement = null;
                    ResultSet rs = null;
                    StringBuilder queryBuilder = new StringBuilder();

                    // Rank follows row order from 1, so players with equal counts still get
                    // distinct consecutive ranks in whatever order the database returns them.
                    int lastPos = 1;
                    try {
                        queryBuilder.append("SELECT * FROM ");
                        queryBuilder.append("bowspleef_player");
                        queryBuilder.append(" ORDER BY arrowsShot DESC");
                        statement = connection.prepareStatement(queryBuilder.toString());

                        rs = statement.executeQuery();
                        // Clearing happens only after the query succeeds, so a failing query keeps
                        // the previous ranking.
                        positions.clear();
                        arrowsShot.clear();
                        while (rs.next()) {
                            positions.put(rs.getString("playername"), lastPos);
                            // getShots runs its own query by the row's UUID; a uuid value that
                            // UUID.fromString cannot parse throws IllegalArgumentException, which
                            // is not caught here.
                            arrowsShot.put(rs.getString("playername"), getShots(UUID.fromString(rs.getString("uuid"))));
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

                    File file = new File(BowSpleef.get().getDataFolder(), "leaderboardSigns.yml");
                    FileConfiguration storage = YamlConfiguration.loadConfiguration(file);

                    // Nothing to redraw when no shots sign has ever been registered.
                    if (!storage.contains("leaderboards.shots.")) {
                        return;
                    }

                    for (String i : storage.getConfigurationSection("leaderboards.shots.").getKeys(false)) {
                        String world = storage.getString("leaderboards.shots." + i + ".world");
                        int x = storage.getInt("leaderboards.shots." + i + ".x");
                        int y = storage.getInt("leaderboards.shots." + i + ".y");
                        int z = storage.getInt("leaderboards.shots." + i + ".z");
                        // Entries whose block is no longer a sign are skipped but stay in the
                        // file.
                        Location l = new Location(Bukkit.getWorld(world), x, y, z);
                        Block b = l.getBlock();
                        if (b.getType() == Material.WALL_SIGN || b.getType() == Material.SIGN_POST) {
                            Sign sign = (Sign) b.getState();
                            // The third line was written from positionString with the rank
                            // substituted, and after Util.onlyNumbers it is parsed back into that
                            // rank; text that does not parse throws NumberFormatException.
                            String line2 = Util.onlyNumbers(sign.getLine(2));

                            BowSpleef.getShotsLeaderboard().executeSignUpdate(sign, Integer.parseInt(line2));
                        }
                    }
                }
            }
        }.runTaskTimer(BowSpleef.get(), 0, 3600);
    }

    /**
     * Looks up the name holding the given rank by scanning positions; if no one has it, for
     * example rank 10 with only 4 ranked players, the sign shows "Empty".
     */
    public void executeSignUpdate(Sign sign, int position) {
        String prefix = BowSpleef.getSPConfig().prefix;
        String player = "Empty";
        for (String players : positions.keySet()) {
            if (positions.get(players) == position) {
                player = players;
            }
        }
        sign.setLine(0, Util.colorString(prefix));
        // The shot count comes from a fresh query by the player's offline UUID, not from the
        // arrowsShot map; a thrown exception is printed and line one keeps its old text.
        try {
            sign.setLine(1, BowSpleef.getSPConfig().shotsString.replace("%shots%",
                    Integer.toString(getShots(Bukkit.getOfflinePlayer(player).getUniqueId()))));
        } catch (IndexOutOfBoundsException | SQLException e1) {
            e1.printStackTrace();
        }
        sign.setLine(2, BowSpleef.getSPConfig().positionString.replace("%position%",
                Integer.toString(position)));
        sign.setLine(3, player);
        // update pushes the edited lines to the block; LeaderboardHead.update then gets the sign's
        // block and the same name.
        sign.update();
        LeaderboardHead.update(sign.getBlock(), sign, player);
    }

    /**
     * Same refresh as startUpdates, but run once on the next tick, with updateAll called through
     * getPM before the query and "Updated!" sent to the sender once ranks are rebuilt.
     */
    public void forceUpdate(CommandSender sender) {
        new BukkitRunnable() {
            @Override
            public void run() {
                if (BowSpleef.getStorageSystem() != StorageType.YAML) {
                    if (!BowSpleef.getDB().checkConnection()) {
                        return;
                    }
                    BowSpleef.getPM().updateAll();
                    Connection connection = BowSpleef.getDB().getConnection().get();
                    PreparedStatement statement = null;
                    ResultSet rs = null;
                    StringBuilder queryBuilder = new StringBuilder();

                    int lastPos = 1;
                    try {
                        queryBuilder.append("SELECT * FROM ");
                        queryBuilder.append("bowspleef_player");
                        queryBuilder.append(" ORDER BY arrowsShot DESC");
                        statement = connection.prepareStatement(queryBuilder.toString());

                        rs = statement.executeQuery();
                        positions.clear();
                        arrowsShot.clear();
                        while (rs.next()) {
                            positions.put(rs.getString("playername"), lastPos);
                            arrowsShot.put(rs.getString("playername"), getShots(UUID.fromString(rs.getString("uuid"))));
                            lastPos++;
                        }
                        // Sent only when the query succeeded; a failed connection check or
                        // database error means no message.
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

                    if (!storage.contains("leaderboards.shots.")) {
                        return;
                    }

                    for (String i : storage.getConfigurationSection("leaderboards.shots.").getKeys(false)) {
                        String world = storage.getString("leaderboards.shots." + i + ".world");
                        int x = storage.getInt("leaderboards.shots." + i + ".x");
                        int y = storage.getInt("leaderboards.shots." + i + ".y");
                        int z = storage.getInt("leaderboards.shots." + i + ".z");
                        Location l = new Location(Bukkit.getWorld(world), x, y, z);
                        Block b = l.getBlock();
                        if (b.getType() == Material.WALL_SIGN || b.getType() == Material.SIGN_POST) {
                            Sign sign = (Sign) b.getState();
                            String line2 = Util.onlyNumbers(sign.getLine(2));

                            BowSpleef.getShotsLeaderboard().executeSignUpdate(sign, Integer.parseInt(line2));
                        }
                    }
                }
            }
        }.runTask(BowSpleef.get());
    }

    /**
     * Prints ranks 1 to limit in order by scanning the whole map for each rank; ranks with no
     * holder are skipped and a limit below 1 prints nothing.
     */
    public void sendPositions(CommandSender s, int limit) {
        for (int ps = 1; ps <= limit; ps++) {
            for (String players : positions.keySet()) {
                if (positions.get(players) == ps) {
                    s.sendMessage(Util.colorString("&6" + positions.get(players) +
                            ": &e" + players + " &7with &b" + arrowsShot.get(players) + " &7arrowsShot."));
                }
            }
        }
    }

    /**
     * Returns the arrowsShot column for the UUID, or 0 when storage is YAML, no row exists, or the
     * query fails; only errors from closing the result set or statement reach the caller.
     */
    public int getShots(UUID uuid) throws SQLException {
        if (BowSpleef.getStorageSystem() != StorageType.YAML) {
            Connection connection = BowSpleef.getDB().getConnection().get();
            PreparedStatement statement = null;
            ResultSet rs = null;
            StringBuilder queryBuilder = new StringBuilder();

            try {
                queryBuilder.append("SELECT `arrowsShot` ");
                queryBuilder.append("FROM `bowspleef_player` ");
                queryBuilder.append("WHERE `uuid` = ?;");
                statement = connection.prepareStatement(queryBuilder.toString());
                statement.setString(1, uuid.toString());

                rs = statement.executeQuery();
                // Only the first matching row is read.
                if (rs.next()) {
                    return rs.getInt("arrowsShot");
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
        }
        return 0;
    }
}
