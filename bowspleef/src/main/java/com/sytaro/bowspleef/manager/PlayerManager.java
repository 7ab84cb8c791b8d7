package com.sytaro.bowspleef.manager;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.player.GamePlayer;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The records of the online players, loaded from and saved to Storage.
 */
public class PlayerManager {

    /**
     * A ConcurrentHashMap lets getAll and updateAll iterate while entries are added or removed,
     * without ConcurrentModificationException.
     */
    private final Map<UUID, GamePlayer> players = new ConcurrentHashMap<>();

    public GamePlayer getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    /**
     * This is a linear, case-insensitive scan over online records. It returns null when none
     * match.
     */
    public GamePlayer getPlayer(String name) {
        for (GamePlayer gp : players.values()) {
            if (gp.getPlayer().getName().equalsIgnoreCase(name)) {
                return gp;
            }
        }
        return null;
    }

    public Collection<GamePlayer> getAll() {
        // This returns the map's live view, so later adds and removes show through it.
        return players.values();
    }

    /** Looks the online player up by UUID first. */
    public void addPlayer(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        if (player != null) {
            addPlayer(player);
        }
    }

    /** Registers the player as given, which offline-mode servers need. */
    public void addPlayer(Player player) {
        GamePlayer gp = new GamePlayer(player);
        // The record is loaded before it is stored, so lookups do not see it until load returns.
        // An existing record for the same UUID is replaced without being saved.
        BowSpleef.getStorage().load(gp);
        players.put(player.getUniqueId(), gp);
    }

    /** Saves and forgets the record. */
    public void removePlayer(UUID uuid) {
        GamePlayer gp = players.remove(uuid);
        if (gp != null) {
            update(gp);
        }
    }

    public void update(GamePlayer gp) {
        if (gp != null) {
            BowSpleef.getStorage().save(gp);
        }
    }

    public void updateAll() {
        for (GamePlayer gp : players.values()) {
            update(gp);
        }
    }
}
