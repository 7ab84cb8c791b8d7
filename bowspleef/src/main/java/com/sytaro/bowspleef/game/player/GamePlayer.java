/*
 * Holds one online player's in-memory state: the game they are in, the spectator flag, stored
 * counters, coin balance, cosmetic choices and per-game ability counts. PlayerManager creates one
 * record per player. Storage fills the counters, coins, trail and effect on load and writes the
 * same seven values back on save, while game code reads and changes the rest through plain
 * setters. Nothing here is persisted by itself; changes reach storage only when PlayerManager
 * saves the record.
 */
package com.sytaro.bowspleef.game.player;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.Game;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;

/**
 * An online player's record: the game he is in, his counters and coins, his chosen cosmetics and
 * the triple shots and double jumps he has for the current game.
 */
public class GamePlayer {

    private final Player player;
    /**
     * The UUID is taken from the Player at construction and used as the lookup and storage key.
     */
    private final UUID uuid;
    /**
     * Null while the player is not in a game; isInGame is derived from it.
     */
    private Game game;
    private boolean spectator;
    private Team team;
    private int wins;
    private int losses;
    private int gamesPlayed;
    private int arrowsShot;
    private int money;
    /** -1 is none. */
    private int trail = -1;
    /** -1 is none. */
    private int effect = -1;
    private int tripleShots;
    private int doubleJumps;
    private int purchTripleShots;
    private int purchDoubleJumps;

    /**
     * Starts with zeroed counters, and trail and effect at -1, until Storage.load overwrites them.
     */
    public GamePlayer(Player player) {
        this.player = player;
        this.uuid = player.getUniqueId();
    }

    /**
     * Returns null when the UUID has no record in PlayerManager, so callers must handle players
     * not yet added.
     */
    public static GamePlayer get(UUID uuid) {
        return BowSpleef.getPM().getPlayer(uuid);
    }

    public static GamePlayer get(Player player) {
        return get(player.getUniqueId());
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Returns the same object as getPlayer.
     */
    public Player getP() {
        return player;
    }

    public UUID getUID() {
        return uuid;
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public boolean isInGame() {
        return game != null;
    }

    public boolean isSpectator() {
        return spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    /** Nothing forms teams yet, so this is null. */
    public Team getTeam() {
        return team;
    }

    public int getWins() {
        return wins;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public int getLosses() {
        return losses;
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }

    public int getGamesPlayed() {
        return gamesPlayed;
    }

    public void setGamesPlayed(int gamesPlayed) {
        this.gamesPlayed = gamesPlayed;
    }

    public int getArrowsShot() {
        return arrowsShot;
    }

    public void setArrowsShot(int arrowsShot) {
        this.arrowsShot = arrowsShot;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void addMoney(int amount) {
        this.money += amount;
    }

    /**
     * Subtracts with no lower bound, so the balance can go negative unless the caller checks
     * getMoney first.
     */
    public void removeMoney(int amount) {
        this.money -= amount;
    }

    public int getTrail() {
        return trail;
    }

    public void setTrail(int trail) {
        this.trail = trail;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public int getTripleShots() {
        return tripleShots;
    }

    public void setTripleShots(int tripleShots) {
        this.tripleShots = tripleShots;
    }

    public int getDoubleJumps() {
        return doubleJumps;
    }

    public void setDoubleJumps(int doubleJumps) {
        this.doubleJumps = doubleJumps;
    }

    public int getPurchTripleShots() {
        return purchTripleShots;
    }

    public void setPurchTripleShots(int purchTripleShots) {
        this.purchTripleShots = purchTripleShots;
    }

    public int getPurchDoubleJumps() {
        return purchDoubleJumps;
    }

    public void setPurchDoubleJumps(int purchDoubleJumps) {
        this.purchDoubleJumps = purchDoubleJumps;
    }
}
