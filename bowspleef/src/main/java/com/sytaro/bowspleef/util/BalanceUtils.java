/*
 * Reads and deducts coins on the player's in-memory record; the player must already be registered,
 * because GamePlayer.get returns null otherwise.
 */
package com.sytaro.bowspleef.util;

import com.sytaro.bowspleef.game.player.GamePlayer;

import org.bukkit.entity.Player;

/**
 * Coins, kept in the player's record.
 */
public class BalanceUtils {

    public static int getMoney(Player player) {
        return GamePlayer.get(player).getMoney();
    }

    public static void removeMoney(Player player, int amount) {
        GamePlayer.get(player).removeMoney(amount);
    }
}
