/*
 * Runs one arena's match as a state machine over GameState. checkStart moves PRE_GAME to STARTING
 * and counts down, startGraceTime moves to IN_GAME, endGame to ENDING and restore to RESTORING,
 * while shutdown returns to PRE_GAME. These steps share the players and spectators lists and the
 * shot counts, and removePlayer and eliminatePlayer can end the match when one player is left.
 * Delayed work is scheduled through Runner and rechecks the state when it runs.
 */
package com.sytaro.bowspleef.game;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.Settings;
import com.sytaro.bowspleef.achievement.AchievementType;
import com.sytaro.bowspleef.achievement.PlayerAchievement;
import com.sytaro.bowspleef.game.player.GamePlayer;
import com.sytaro.bowspleef.game.structure.GameArena;
import com.sytaro.bowspleef.restore.ArenaRestore;
import com.sytaro.bowspleef.util.ItemFactory;
import com.sytaro.bowspleef.util.Runner;
import com.sytaro.bowspleef.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One match on one arena: the lobby countdown, the grace period, eliminations, the end and the
 * restore of the TNT floor.
 */
public class Game {

    /**
     * Declared in the order a match passes through them; isEnded treats ENDING and RESTORING as
     * finished.
     */
    public enum GameState {
        PRE_GAME, STARTING, IN_GAME, ENDING, RESTORING
    }

    /** Only finished arenas are started by the StartGame task. */
    public boolean canStart;
    private final String name;
    private GameArena gameArena;
    private final ArenaRestore arenaRestore;
    private final List<GamePlayer> players = new ArrayList<>();
    private final List<GamePlayer> spectators = new ArrayList<>();
    /**
     * Arrows per player, filled by addShotsFired and dropped when the player leaves; only the win
     * message reads it.
     */
    private final Map<GamePlayer, Integer> shotsFired = new HashMap<>();
    private GameState state = GameState.PRE_GAME;
    /**
     * True from startGraceTime until the delayed task or endGame clears it.
     */
    private boolean gracePeriod;
    /**
     * Seconds left while STARTING; reset to the configured value each time the lobby fills.
     */
    private int countdown;

    public Game(String name, boolean load) {
        this.name = name;
        this.canStart = load;
        this.gameArena = new GameArena(this);
        this.arenaRestore = new ArenaRestore(this);
        this.countdown = settings().countdown;
    }

    /** Run each second: counts down once enough players wait, and starts at zero. */
    public void checkStart() {
        // Entering STARTING resets the countdown, so a lobby that drops below the minimum and
        // refills counts from the full value again.
        if (state == GameState.PRE_GAME && players.size() >= gameArena.getMinPlayers()) {
            state = GameState.STARTING;
            countdown = settings().countdown;
            gameArena.updateSign();
        }
        if (state != GameState.STARTING) {
            return;
        }
        // Checked on every call, so a player leaving during the countdown stops it.
        if (players.size() < gameArena.getMinPlayers()) {
            state = GameState.PRE_GAME;
            gameArena.updateSign();
            return;
        }
        // With a countdown of 30, the first STARTING call announces 30 and leaves 29. The call
        // that finds 0 starts the match, 31 calls after the lobby filled.
        if (countdown <= 0) {
            startGraceTime();
            return;
        }
        if (countdown % 10 == 0 || countdown <= 5) {
            broadcast(settings().countdownMessage.replace("%time%", String.valueOf(countdown)));
        }
        countdown--;
    }

    /** Sends the players to the arena with their bows; shooting is allowed once the grace period ends. */
    public void startGraceTime() {
        state = GameState.IN_GAME;
        gracePeriod = true;
        for (GamePlayer gp : players) {
            Player player = gp.getPlayer();
            player.teleport(gameArena.getLocation(GameArena.LocationType.PLAYER_SPAWN));
            player.getInventory().clear();
            ItemStack bow = new ItemStack(Material.BOW);
            // Infinity lets the single arrow given below be shot without running out.
            bow.addUnsafeEnchantment(Enchantment.ARROW_INFINITE, 1);
            player.getInventory().addItem(bow, new ItemStack(Material.ARROW));
            // -1 means no effect is selected; otherwise the effect's helmet text, if any, is
            // parsed into an item.
            String helmet = gp.getEffect() == -1 ? null : BowSpleef.getEC().getHelmet(gp.getEffect());
            if (helmet != null) {
                player.getInventory().setHelmet(ItemFactory.parse(helmet));
            }
            // Free amounts plus bought ones, so 1 free and 2 bought gives 3. The bought counts are
            // then zeroed so they are not added again next match.
            gp.setTripleShots(settings().tripleShots + gp.getPurchTripleShots());
            gp.setDoubleJumps(settings().doubleJumps + gp.getPurchDoubleJumps());
            gp.setPurchTripleShots(0);
            gp.setPurchDoubleJumps(0);
            gp.setGamesPlayed(gp.getGamesPlayed() + 1);
            PlayerAchievement.check(gp, AchievementType.GAMES, gp.getGamesPlayed());
        }
        broadcast(settings().graceMessage.replace("%time%", String.valueOf(settings().gracePeriod)));
        gameArena.updateSign();
        // The grace period in seconds times 20 gives ticks. The task checks both the state and the
        // flag because the match may have ended or been shut down before it runs, and then no
        // start message is sent.
        Runner.make(BowSpleef.get()).delay(settings().gracePeriod * 20L).run(() -> {
            if (state == GameState.IN_GAME && gracePeriod) {
                gracePeriod = false;
                broadcast(settings().startMessage);
            }
        });
    }

    public boolean isInGracePeriod() {
        return gracePeriod;
    }

    /** The player becomes a spectator; when one player is left he wins. */
    public void eliminatePlayer(GamePlayer gp) {
        players.remove(gp);
        spectators.add(gp);
        gp.setSpectator(true);
        gp.setLosses(gp.getLosses() + 1);
        Player player = gp.getPlayer();
        player.getInventory().clear();
        player.teleport(gameArena.getLocation(GameArena.LocationType.SPEC_SPAWN));
        player.setAllowFlight(true);
        player.getInventory().addItem(ItemFactory.parse(settings().spectatorItem));
        broadcast(settings().eliminatedMessage.replace("%player%", player.getName()));
        // With two players left, eliminating one makes the other the winner; with none left, the
        // match ends without one.
        if (players.size() <= 1) {
            endGame(players.isEmpty() ? null : players.get(0), false, false);
        }
    }

    /**
     * Ends the match: the winner (null for none) gets his win, then the arena is restored, at once
     * or after the ending time.
     */
    public void endGame(GamePlayer winner, boolean restoreNow, boolean silent) {
        // eliminatePlayer and removePlayer can both reach this for the same match, and this check
        // turns the second call into a no-op.
        if (isEnded()) {
            return;
        }
        state = GameState.ENDING;
        // Clearing the flag means a pending grace task sends no start message.
        gracePeriod = false;
        if (winner != null) {
            winner.setWins(winner.getWins() + 1);
            PlayerAchievement.check(winner, AchievementType.WINS, winner.getWins());
        }
        if (!silent) {
            broadcast(winner == null ? settings().noWinnerMessage : settings().winMessage
                    .replace("%player%", winner.getPlayer().getName())
                    .replace("%shots%", String.valueOf(shotsFired.getOrDefault(winner, 0))));
        }
        gameArena.updateSign();
        // An endingTime of 5 delays the restore by 100 ticks.
        if (restoreNow) {
            restore(true, true);
        } else {
            Runner.make(BowSpleef.get()).delay(settings().endingTime * 20L).run(() -> restore(true, true));
        }
    }

    /**
     * Puts the arena back: the missing TNT (with advancedRestore a fresh copy of the world), then a
     * new game of this arena when recreate is set.
     */
    public void restore(boolean recreate, boolean removePlayers) {
        // When reached from endGame the state is still ENDING, so removePlayer's end check, which
        // needs IN_GAME, does not call endGame again.
        if (removePlayers) {
            for (GamePlayer gp : getAllPlayers()) {
                removePlayer(gp, true, false);
            }
        }
        state = GameState.RESTORING;
        gameArena.updateSign();
        // With advancedRestore the whole arena is reloaded by GameManager, and recreate is not
        // passed on.
        if (settings().advancedRestore) {
            BowSpleef.getGM().reload(name);
        } else {
            arenaRestore.regen(recreate);
        }
    }

    public void shutdown() {
        shutdown(true);
    }

    /** Sends everybody out and, with restoreArena, puts the TNT back at once; the game waits again. */
    public void shutdown(boolean restoreArena) {
        // Set before the players are removed, so removePlayer's IN_GAME check cannot start endGame
        // during the shutdown.
        state = GameState.PRE_GAME;
        for (GamePlayer gp : getAllPlayers()) {
            removePlayer(gp, true, false);
        }
        // Needs the arena's cuboid; after the raw state is reset, the GameArena is replaced by a
        // fresh one.
        if (restoreArena && gameArena.getCuboid() != null) {
            arenaRestore.resetRawState();
            gameArena = new GameArena(this);
        }
        gracePeriod = false;
        gameArena.updateSign();
    }

    public void addPlayer(GamePlayer gp) {
        players.add(gp);
        gp.setGame(this);
        gp.setSpectator(false);
        gp.setTripleShots(settings().tripleShots);
        gp.setDoubleJumps(settings().doubleJumps);
        gp.setPurchTripleShots(0);
        gp.setPurchDoubleJumps(0);
        Player player = gp.getPlayer();
        player.teleport(gameArena.getLocation(GameArena.LocationType.LOBBY));
        player.getInventory().clear();
        // The shop item goes in the first hotbar slot and the leave item in the last.
        player.getInventory().setItem(0, ItemFactory.parse(settings().shopItemType));
        player.getInventory().setItem(8, ItemFactory.parse(settings().leaveItemType));
        broadcast(settings().joinMessage.replace("%player%", player.getName())
                .replace("%players%", String.valueOf(players.size())).replace("%max%", String.valueOf(getMaxPlayers())));
        gameArena.updateSign();
    }

    /**
     * Takes the player out to the global spawn; silent skips his own message, broadcast tells the
     * others. A running match with one player left ends.
     */
    public void removePlayer(GamePlayer gp, boolean silent, boolean broadcast) {
        // True only for a player still in the match, so a spectator leaving never ends it.
        boolean playing = players.remove(gp);
        spectators.remove(gp);
        shotsFired.remove(gp);
        gp.setGame(null);
        gp.setSpectator(false);
        Player player = gp.getPlayer();
        player.getInventory().clear();
        player.setFlying(false);
        player.setAllowFlight(false);
        Util.sendToSpawn(player);
        String message = settings().leaveMessage.replace("%player%", player.getName());
        if (!silent) {
            player.sendMessage(Util.colorString(message, player));
        }
        if (broadcast) {
            broadcast(message);
        }
        gameArena.updateSign();
        // A running match left with one player ends with him as the winner; with none left, it
        // ends without a winner.
        if (playing && state == GameState.IN_GAME && players.size() <= 1) {
            endGame(players.isEmpty() ? null : players.get(0), false, false);
        }
    }

    public void addShotsFired(GamePlayer gp, int amount) {
        // The first call stores the amount and later calls add to it: 1 then 3 gives 4.
        shotsFired.merge(gp, amount, Integer::sum);
    }

    /** The players still in the match, spectators excluded. */
    public List<GamePlayer> getPlayers() {
        // Returns the list itself, not a copy, so changes made by callers change the game.
        return players;
    }

    public List<GamePlayer> getSpectators() {
        return spectators;
    }

    public int getMaxPlayers() {
        return gameArena.getMaxPlayers();
    }

    public GameState getState() {
        return state;
    }

    public void setState(GameState state) {
        this.state = state;
    }

    public boolean isEnded() {
        return state == GameState.ENDING || state == GameState.RESTORING;
    }

    public String getName() {
        return name;
    }

    public GameArena getGameArena() {
        return gameArena;
    }

    public ArenaRestore getArenaRestore() {
        return arenaRestore;
    }

    private List<GamePlayer> getAllPlayers() {
        // A copy, so restore and shutdown can call removePlayer, which edits both lists, while
        // iterating over it.
        List<GamePlayer> all = new ArrayList<>(players);
        all.addAll(spectators);
        return all;
    }

    private void broadcast(String message) {
        for (GamePlayer gp : getAllPlayers()) {
            // Colored for each receiver, since colorString takes the player the message is sent
            // to.
            gp.getPlayer().sendMessage(Util.colorString(message, gp.getPlayer()));
        }
    }

    private static Settings settings() {
        // Fetched on each use rather than stored, so the game reads whatever Settings object
        // BowSpleef holds at that moment.
        return BowSpleef.getOptions();
    }
}
