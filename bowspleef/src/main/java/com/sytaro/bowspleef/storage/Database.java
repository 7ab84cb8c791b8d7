/*
 * Owns a single JDBC connection to MySQL, built from the plugin settings, and reopens it on
 * demand. Storage calls checkConnection before each query. It reuses a connection that passes a
 * validity check; otherwise it reconnects and makes sure the player table exists.
 */
package com.sytaro.bowspleef.storage;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.Settings;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Optional;

/**
 * The MySQL connection for Storage.Type MYSQL, opened from the Storage.MySQL settings; the
 * bowspleef_player table is created when missing.
 */
public class Database {

    private Connection connection;

    public Database() {
        checkConnection();
    }

    /** Reconnects when needed; false when no connection can be had. */
    public boolean checkConnection() {
        try {
            // isValid takes a timeout in seconds, so a stalled server costs at most two seconds
            // here.
            if (connection != null && connection.isValid(2)) {
                return true;
            }
            Settings s = BowSpleef.getSPConfig();
            connection = DriverManager.getConnection("jdbc:mysql://" + s.mysqlHost + ":" + s.mysqlPort + "/"
                    + s.mysqlDatabase, s.mysqlUser, s.mysqlPassword);
            // This runs on every reconnect; IF NOT EXISTS leaves an existing table and its rows
            // untouched.
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS `bowspleef_player` (`uuid` VARCHAR(36) NOT NULL PRIMARY KEY, "
                        + "`playername` VARCHAR(16) NOT NULL, `wins` INT NOT NULL DEFAULT 0, `losses` INT NOT NULL DEFAULT 0, "
                        + "`gamesPlayed` INT NOT NULL DEFAULT 0, `arrowsShot` INT NOT NULL DEFAULT 0, "
                        + "`coins` INT NOT NULL DEFAULT 0, `trail` INT NOT NULL DEFAULT -1, `effect` INT NOT NULL DEFAULT -1)");
            }
            return true;
        } catch (SQLException e) {
            BowSpleef.getSPLogger().severe("MySQL connection failed: " + e.getMessage());
            // Cleared so that getConnection returns an empty Optional after a failure.
            connection = null;
            return false;
        }
    }

    public Optional<Connection> getConnection() {
        return Optional.ofNullable(connection);
    }

    public void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException ignored) {
        }
        // Nulled even when close fails, so the next checkConnection opens a new connection.
        connection = null;
    }
}
