package com.sytaro.bowspleef.leaderboards;

import com.sytaro.bowspleef.BowSpleef;

import org.bukkit.Bukkit;

/**
 * Drives a leaderboard refresh: sendUpdate stores the players' data, receiveUpdate re-ranks from
 * it and rewrites the wins and shots signs.
 */
public class LeaderboardManager {

    public void sendUpdate() {
        // Stores player data only. Signs are left to receiveUpdate.
        BowSpleef.getPM().updateAll();
    }

    public void receiveUpdate() {
        // Both boards report to the console, and each forceUpdate runs updateAll again before
        // ranking.
        BowSpleef.getWinsLeaderboard().forceUpdate(Bukkit.getConsoleSender());
        BowSpleef.getShotsLeaderboard().forceUpdate(Bukkit.getConsoleSender());
    }
}
