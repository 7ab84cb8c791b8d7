/*
 * Starts and stops the BowSpleef plugin and keeps its parts in static fields that the rest of the
 * code reads through static getters. onEnable builds them in a fixed order. Settings from the data
 * folder come first, because the storage type and the database depend on them. Then come storage,
 * cosmetics, the players already online, the game and leaderboard managers, the listeners, the
 * command and the repeating tasks. Two synchronous timers turn the server clock into
 * SchedulerEvent calls, one each tick and one each second. onDisable shuts down the games, writes
 * out player data and closes the database, in that order.
 */
package com.sytaro.bowspleef;

import com.sytaro.bowspleef.achievement.Achievement;
import com.sytaro.bowspleef.actionbar.ActionBar;
import com.sytaro.bowspleef.api.BSAPI;
import com.sytaro.bowspleef.cosmetic.EffectsCosmetic;
import com.sytaro.bowspleef.cosmetic.TrailCosmetic;
import com.sytaro.bowspleef.event.BlockEvent;
import com.sytaro.bowspleef.event.BungeeEventListener;
import com.sytaro.bowspleef.event.MotdEvent;
import com.sytaro.bowspleef.event.PlayerEvent;
import com.sytaro.bowspleef.event.SignEvent;
import com.sytaro.bowspleef.event.SpigotEvent;
import com.sytaro.bowspleef.event.UpdateEvent;
import com.sytaro.bowspleef.game.GameJoinMenu;
import com.sytaro.bowspleef.game.GameSpectator;
import com.sytaro.bowspleef.leaderboards.LeaderboardManager;
import com.sytaro.bowspleef.leaderboards.LeaderboardSign;
import com.sytaro.bowspleef.leaderboards.ShotsLeaderboard;
import com.sytaro.bowspleef.leaderboards.WinsLeaderboard;
import com.sytaro.bowspleef.manager.GameManager;
import com.sytaro.bowspleef.manager.PlayerManager;
import com.sytaro.bowspleef.runners.DataUpdate;
import com.sytaro.bowspleef.runners.SignRequestUpdate;
import com.sytaro.bowspleef.scheduler.SchedulerEvent;
import com.sytaro.bowspleef.scheduler.SchedulerType;
import com.sytaro.bowspleef.shop.EffectMenu;
import com.sytaro.bowspleef.shop.ShopMenu;
import com.sytaro.bowspleef.shop.TrailMenu;
import com.sytaro.bowspleef.storage.Database;
import com.sytaro.bowspleef.storage.Storage;
import com.sytaro.bowspleef.storage.StorageType;
import com.sytaro.bowspleef.util.Selector;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: creates every part on enable and hands them out through static getters.
 */
public class BowSpleef extends JavaPlugin {

    public static final int MAX_EFFECTS = 54;
    public static final int MAX_TRAILS = 54;
    /** True from the end of onEnable until onDisable; BungeeCord logins are refused while false. */
    public static boolean IS_PLUGIN_ENABLED = false;

    /**
     * Null until onEnable runs, and get() and getSPLogger() depend on it.
     */
    private static BowSpleef instance;
    private static Settings settings;
    private static StorageType storageType;
    private static Database database;
    private static Storage storage;
    private static Achievement achievements;
    private static EffectsCosmetic effects;
    private static TrailCosmetic trails;
    private static PlayerManager playerManager;
    private static GameManager gameManager;
    private static Selector selector;
    private static WinsLeaderboard winsLeaderboard;
    private static ShotsLeaderboard shotsLeaderboard;
    private static LeaderboardManager leaderboardManager;
    private static ActionBar actionBar;
    private static BowSpleefAPI api;

    @Override
    public void onEnable() {
        // Set first, so get() and getSPLogger() already return this plugin for every part
        // constructed below.
        instance = this;
        // Also creates the data folder itself when it is absent; an existing folder is left as it
        // is.
        new File(getDataFolder(), "maps").mkdirs();
        settings = new Settings(getDataFolder());
        try {
            settings.load();
        } catch (InvalidConfigurationException e) {
            // A bad file is only logged, and enabling goes on with the fields read before the
            // failure and the defaults for the rest.
            getLogger().severe("Could not load config.yml or language.yml: " + e.getMessage());
        }
        // Upper-cased so that "yaml" or "MySQL" also match. A value that names no StorageType
        // makes valueOf throw IllegalArgumentException, which ends onEnable here with
        // IS_PLUGIN_ENABLED still false.
        storageType = StorageType.valueOf(settings.storageType.toUpperCase());
        // Only MySQL gets a Database; for any other type getDB() returns null, which onDisable
        // checks.
        if (storageType == StorageType.MYSQL) {
            database = new Database();
        }
        storage = new Storage();
        achievements = new Achievement();
        achievements.loadAll();
        effects = new EffectsCosmetic();
        effects.loadAll();
        trails = new TrailCosmetic();
        trails.loadAll();
        playerManager = new PlayerManager();
        // Players already online when the plugin enables get no join event through the listeners
        // registered below, so they are added here.
        for (Player player : Bukkit.getOnlinePlayers()) {
            playerManager.addPlayer(player);
        }
        selector = new Selector();
        gameManager = new GameManager();
        winsLeaderboard = new WinsLeaderboard();
        shotsLeaderboard = new ShotsLeaderboard();
        leaderboardManager = new LeaderboardManager();
        // Any Bukkit version starting with "1.8" gets the 1.8 action bar; every other version,
        // older or newer, gets the 1.12 one.
        actionBar = new ActionBar(Bukkit.getBukkitVersion().startsWith("1.8") ? "1.8" : "1.12");

        // LeaderboardSign before SignEvent: it reads a new sign's state, which SignEvent breaks for an unknown arena.
        for (Listener listener : new Listener[] {new BlockEvent(), new MotdEvent(), new LeaderboardSign(), new SignEvent(), new SpigotEvent(),
                new UpdateEvent(), new PlayerEvent(), new BungeeEventListener(), new ShopMenu(), new EffectMenu(),
                new TrailMenu(), new GameSpectator(), new GameJoinMenu()}) {
            getServer().getPluginManager().registerEvents(listener, this);
        }
        BowSpleefCommands commands = new BowSpleefCommands();
        // The command must be declared in plugin.yml, since getCommand returns null for an unknown
        // name; one object both runs and tab-completes it.
        getCommand("bowspleef").setExecutor(commands);
        getCommand("bowspleef").setTabCompleter(commands);
        // Registers the outgoing BungeeCord channel that plugin messages, such as the API's
        // Forward request, are sent on.
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

        // Every tick, starting one tick after enabling, listeners receive a TICK SchedulerEvent on
        // the main thread.
        Bukkit.getScheduler().runTaskTimer(this,
                () -> Bukkit.getPluginManager().callEvent(new SchedulerEvent(SchedulerType.TICK)), 1L, 1L);
        // Every 20 ticks, which is one second at the normal 20 ticks per second, a SEC event is
        // fired.
        Bukkit.getScheduler().runTaskTimer(this,
                () -> Bukkit.getPluginManager().callEvent(new SchedulerEvent(SchedulerType.SEC)), 20L, 20L);
        // DataUpdate runs off the main thread every 6000 ticks, five minutes at 20 ticks per
        // second, first after one full period.
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, new DataUpdate(), 6000L, 6000L);
        // SignRequestUpdate runs on the main thread every 40 ticks, two seconds.
        Bukkit.getScheduler().runTaskTimer(this, new SignRequestUpdate(), 40L, 40L);

        // The API exists only from here on; getAPI() returns null before this line runs.
        api = new BSAPI();
        IS_PLUGIN_ENABLED = true;
    }

    @Override
    public void onDisable() {
        // Cleared before any teardown, so new BungeeCord logins are refused while the games shut
        // down.
        IS_PLUGIN_ENABLED = false;
        // Each part is null-checked because onEnable may have stopped before creating it, for
        // example on an unknown storage type.
        if (gameManager != null) {
            gameManager.shutdownGames();
        }
        if (playerManager != null) {
            playerManager.updateAll();
        }
        // The database is closed last, after the games and players above have been handled.
        if (database != null) {
            database.close();
        }
    }

    public static BowSpleef get() {
        return instance;
    }

    public static BowSpleefAPI getAPI() {
        return api;
    }

    /**
     * getSPConfig, getOptions and getLanguage all return the one Settings object, which holds both
     * the config.yml and the language.yml values.
     */
    public static Settings getSPConfig() {
        return settings;
    }

    public static Settings getOptions() {
        return settings;
    }

    public static Settings getLanguage() {
        return settings;
    }

    public static GameManager getGM() {
        return gameManager;
    }

    public static PlayerManager getPM() {
        return playerManager;
    }

    public static EffectsCosmetic getEC() {
        return effects;
    }

    public static TrailCosmetic getTC() {
        return trails;
    }

    public static Achievement getAch() {
        return achievements;
    }

    public static Database getDB() {
        return database;
    }

    public static Storage getStorage() {
        return storage;
    }

    public static StorageType getStorageSystem() {
        return storageType;
    }

    public static Selector getSelector() {
        return selector;
    }

    public static WinsLeaderboard getWinsLeaderboard() {
        return winsLeaderboard;
    }

    public static ShotsLeaderboard getShotsLeaderboard() {
        return shotsLeaderboard;
    }

    public static LeaderboardManager getLeaderboardManager() {
        return leaderboardManager;
    }

    public static ActionBar getActionBar() {
        return actionBar;
    }

    /**
     * Reads instance, so it may be called only after onEnable has started.
     */
    public static Logger getSPLogger() {
        return instance.getLogger();
    }
}
