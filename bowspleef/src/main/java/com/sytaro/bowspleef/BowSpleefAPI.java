package com.sytaro.bowspleef;

import com.sytaro.bowspleef.game.Game;
import com.sytaro.bowspleef.game.player.GamePlayer;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * What other plugins may ask of BowSpleef; BowSpleef.getAPI() hands out the implementation.
 */
public interface BowSpleefAPI {

    GamePlayer getPlayerData(Player bukkitPlayer);

    GamePlayer getPlayerData(UUID uuid);

    GamePlayer getPlayerData(String name);

    /** Null when no arena has that name. */
    Game getGame(String name);

    Game getGame(GamePlayer fromPlayer);

    /**
     * Takes any number of players, including none.
     */
    void saveData(Player... bukkitPlayers);

    /** Rank to player name, ranks 1 to x of the wins leaderboard. */
    Map<Integer, String> getTopWins(int x);

    /**
     * Rank to player name, in the same form as getTopWins, for the shots leaderboard.
     */
    Map<Integer, String> getTopShots(int x);

    /** Sends "Forward" to the BungeeCord channel, payload "player:key/server"; false when it fails. */
    boolean forwardData(Player player, String server, String key);
}
