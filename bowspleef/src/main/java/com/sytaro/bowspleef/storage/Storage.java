/*
 * Loads and saves a GamePlayer's seven persistent values and answers name-based coin queries.
 * Depending on the storage type, it uses either one YAML file per UUID or the MySQL player table.
 * load and save share the COUNTERS order, so index i names the same column or key on both paths.
 * The name-based methods run synchronously and hand their result to the callback before returning.
 * On the MySQL path, every query is preceded by checkConnection.
 */
package com.sytaro.bowspleef.storage;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.player.GamePlayer;
import com.sytaro.bowspleef.storage.enums.Callback;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Player data, in players/<uuid>.yml (YAML) or the bowspleef_player table (MYSQL). Callbacks run
 * before the call returns.
 */
public class Storage {

    /**
     * The index order must match the values arrays in load and save and the setters they feed;
     * "coins" holds the GamePlayer's money.
     */
    private static final String[] COUNTERS = {"wins", "losses", "gamesPlayed", "arrowsShot", "coins", "trail", "effect"};

    private final File folder = new File(BowSpleef.get().getDataFolder(), "players");

    public void load(GamePlayer gp) {
        // These defaults are used when there is no file, no row, no key or no connection: zero for
        // counters and coins, and -1 for trail and effect.
        int[] values = {0, 0, 0, 0, 0, -1, -1};
        if (isYaml()) {
            YamlConfiguration data = YamlConfiguration.loadConfiguration(file(gp));
            for (int i = 0; i < COUNTERS.length; i++) {
                values[i] = data.getInt(COUNTERS[i], values[i]);
            }
        } else if (BowSpleef.getDB().checkConnection()) {
            try (PreparedStatement statement = connection().prepareStatement(
                    "SELECT * FROM `bowspleef_player` WHERE `uuid` = ?")) {
                statement.setString(1, gp.getUID().toString());
                try (ResultSet rs = statement.executeQuery()) {
                    // If no row exists for this UUID, the defaults are kept, as for a new player.
                    if (rs.next()) {
                        for (int i = 0; i < COUNTERS.length; i++) {
                            values[i] = rs.getInt(COUNTERS[i]);
                        }
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        gp.setWins(values[0]);
        gp.setLosses(values[1]);
        gp.setGamesPlayed(values[2]);
        gp.setArrowsShot(values[3]);
        gp.setMoney(values[4]);
        gp.setTrail(values[5]);
        gp.setEffect(values[6]);
    }

    public void save(GamePlayer gp) {
        int[] values = {gp.getWins(), gp.getLosses(), gp.getGamesPlayed(), gp.getArrowsShot(), gp.getMoney(),
                gp.getTrail(), gp.getEffect()};
        if (isYaml()) {
            // The existing file is loaded first, so keys this method does not write survive the
            // save.
            YamlConfiguration data = YamlConfiguration.loadConfiguration(file(gp));
            // The name is stored alongside the counters so that the name-based lookups can find
            // the file.
            data.set("playername", gp.getPlayer().getName());
            for (int i = 0; i < COUNTERS.length; i++) {
                data.set(COUNTERS[i], values[i]);
            }
            try {
                data.save(file(gp));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (BowSpleef.getDB().checkConnection()) {
            // uuid is the primary key, so a second save of the same player updates the row instead
            // of failing.
            try (PreparedStatement statement = connection().prepareStatement("INSERT INTO `bowspleef_player` "
                    + "(`uuid`, `playername`, `wins`, `losses`, `gamesPlayed`, `arrowsShot`, `coins`, `trail`, `effect`) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE `playername` = VALUES(`playername`), "
                    + "`wins` = VALUES(`wins`), `losses` = VALUES(`losses`), `gamesPlayed` = VALUES(`gamesPlayed`), "
                    + "`arrowsShot` = VALUES(`arrowsShot`), `coins` = VALUES(`coins`), `trail` = VALUES(`trail`), "
                    + "`effect` = VALUES(`effect`)")) {
                statement.setString(1, gp.getUID().toString());
                statement.setString(2, gp.getPlayer().getName());
                for (int i = 0; i < values.length; i++) {
                    // Parameters 1 and 2 are uuid and name, so values[0] (wins) binds to parameter
                    // 3 and values[6] (effect) to parameter 9.
                    statement.setInt(i + 3, values[i]);
                }
                statement.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void doesPlayerExists(String name, Callback<Boolean> callback) {
        // With MySQL, an unreachable database reports the player as missing.
        callback.onCall(isYaml() ? findFile(name) != null : coins(name) != null);
    }

    /** Gives 0 for an unknown player. */
    public void getCoins(String name, Callback<Integer> callback) {
        if (isYaml()) {
            File file = findFile(name);
            // An unknown name and a file without coins both give 0.
            callback.onCall(file == null ? 0 : YamlConfiguration.loadConfiguration(file).getInt("coins"));
        } else {
            Integer coins = coins(name);
            callback.onCall(coins == null ? 0 : coins);
        }
    }

    /**
     * This changes only stored data. An online player's in-memory money is not touched here, and
     * that player's next save writes their own balance over the stored value.
     */
    public void setCoins(String name, int coins, Callback<Boolean> callback) {
        if (isYaml()) {
            File file = findFile(name);
            if (file == null) {
                callback.onCall(false);
                return;
            }
            YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
            data.set("coins", coins);
            try {
                data.save(file);
                callback.onCall(true);
            } catch (IOException e) {
                callback.onCall(false);
            }
            return;
        }
        if (!BowSpleef.getDB().checkConnection()) {
            callback.onCall(false);
            return;
        }
        try (PreparedStatement statement = connection().prepareStatement(
                "UPDATE `bowspleef_player` SET `coins` = ? WHERE `playername` = ?")) {
            statement.setInt(1, coins);
            statement.setString(2, name);
            // Reports true when at least one row had the given playername.
            callback.onCall(statement.executeUpdate() > 0);
        } catch (SQLException e) {
            e.printStackTrace();
            callback.onCall(false);
        }
    }

    private boolean isYaml() {
        // Any storage type other than YAML takes the MySQL path.
        return BowSpleef.getStorageSystem() == StorageType.YAML;
    }

    private File file(GamePlayer gp) {
        return new File(folder, gp.getUID() + ".yml");
    }

    /** The data file whose playername matches, ignoring case, or null. */
    private File findFile(String name) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Parses every file until one matches, so the cost grows with the number of stored
                // players; a file without a playername never matches.
                if (name.equalsIgnoreCase(YamlConfiguration.loadConfiguration(file).getString("playername"))) {
                    return file;
                }
            }
        }
        return null;
    }

    /** The stored coins of the named player, or null when there is no such row. */
    private Integer coins(String name) {
        if (!BowSpleef.getDB().checkConnection()) {
            return null;
        }
        try (PreparedStatement statement = connection().prepareStatement(
                "SELECT `coins` FROM `bowspleef_player` WHERE `playername` = ?")) {
            statement.setString(1, name);
            try (ResultSet rs = statement.executeQuery()) {
                return rs.next() ? rs.getInt("coins") : null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Connection connection() {
        // Optional.get throws when there is no connection, which is why each caller runs
        // checkConnection first.
        return BowSpleef.getDB().getConnection().get();
    }
}
