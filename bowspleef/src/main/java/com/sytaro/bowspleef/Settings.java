/*
 * Maps config.yml and language.yml onto public fields by reflection, using two tables of YAML path
 * and field name pairs. load() reads each table's file into the fields and converts each value to
 * the field's type. When any path is absent, the whole table is written back, so the file gains
 * the defaults while keeping the values just read. save() writes every field back through the same
 * tables. open() supplies the parsed file or an empty one, and field() resolves the names, so the
 * two tables are the only link between YAML paths and Java fields.
 */
package com.sytaro.bowspleef;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Every option (config.yml) and message (language.yml). Each field is read from the path paired
 * with it below; a path missing from the file is written with the field's default.
 */
public class Settings {

    /**
     * Each entry is {YAML path, field name}. The field must be public, and the entry order is the
     * order of reading and writing. Adding an option takes a public field plus one entry here.
     */
    private static final String[][] OPTIONS = {
            {"Storage.Type", "storageType"}, {"Storage.MySQL.Host", "mysqlHost"}, {"Storage.MySQL.Port", "mysqlPort"},
            {"Storage.MySQL.Database", "mysqlDatabase"}, {"Storage.MySQL.User", "mysqlUser"},
            {"Storage.MySQL.Password", "mysqlPassword"},
            {"Bungee.Enabled", "isBungeeCord"}, {"Bungee.Multiple-Games", "multipleGames"},
            {"Advanced.Per-World-Arena", "advancedRestore"}, {"Advanced.Cache-In-Memory", "cacheInMemory"},
            {"Advanced.Restore-Log", "restoreLog"}, {"Advanced.Blocks-Per-Iteration", "blocksInterval"},
            {"Advanced.Iteration-Delay", "iterDelay"}, {"Advanced.Leaderboard-Update-Delay", "updateDelay"},
            {"Options.Offline-Mode", "offlineMode"}, {"Options.Per-Arena-Chat", "perArenaChat"},
            {"Options.Join-While-Starting", "joinWhileStarting"}, {"Options.Allowed-Commands", "allowedCmds"},
            {"Options.Trails", "enableTrails"}, {"Options.Per-Player-Particles", "perPlayerParticle"},
            {"Options.Stop-Particles-When-Look-Up", "stopParticlesWhenLookUp"},
            {"Options.Game.Lobby-Countdown", "countdown"}, {"Options.Game.Grace-Period", "gracePeriod"},
            {"Options.Game.Ending-Time", "endingTime"}, {"Options.Game.Triple-Shots", "tripleShots"},
            {"Options.Game.Double-Jumps", "doubleJumps"},
            {"Options.Double-Jump.Enabled", "isDjEnabled"}, {"Options.Double-Jump.Sound", "djSound"},
            {"Options.Double-Jump.Multiply-Forward", "djMultiplyForward"}, {"Options.Double-Jump.Multiply-Y", "djMultiplyY"},
            {"Items.Leave", "leaveItemType"}, {"Items.Shop", "shopItemType"}, {"Items.Spectator", "spectatorItem"},
            {"Shop.Name", "mainShopName"}, {"Shop.Triple-Shot.Name", "tripleShotName"},
            {"Shop.Triple-Shot.Lore", "tripleShotLore"}, {"Shop.Triple-Shot.Slot", "tsSlot"},
            {"Shop.Triple-Shot.Price", "tripleShotPrice"}, {"Shop.Triple-Shot.Limit", "tripleShotLimit"},
            {"Shop.Double-Jump.Name", "djName"}, {"Shop.Double-Jump.Lore", "djLore"}, {"Shop.Double-Jump.Slot", "djSlot"},
            {"Shop.Double-Jump.Price", "doubleJumpPrice"}, {"Shop.Double-Jump.Limit", "doubleJumpLimit"},
            {"Shop.Effects.Name", "effectsName"}, {"Shop.Effects.Lore", "effectsLore"},
            {"Shop.Effects.Slot", "effectsSlot"}, {"Shop.Effects.Menu-Name", "cShopName"},
            {"Shop.Effects.Menu-Rows", "effectsRows"}, {"Shop.Trails.Name", "trailsName"},
            {"Shop.Trails.Lore", "trailsLore"}, {"Shop.Trails.Slot", "trailsSlot"},
            {"Shop.Trails.Menu-Name", "cTShopName"}, {"Shop.Trails.Menu-Rows", "trailsRows"},
            {"Spawn", "spawn"}};

    /**
     * The same pairing for language.yml; its fields hold message text with %placeholders% that
     * callers replace.
     */
    private static final String[][] MESSAGES = {
            {"Prefix", "prefix"}, {"Achievement", "achievement"}, {"Stats", "playerStats"},
            {"Join.Data-Wait", "datawait"}, {"Join.Game-Full", "gamefull"}, {"Join.Game-Not-Found", "gamenotfound"},
            {"Join.In-Game", "ingame"}, {"Join.Restoring", "restoring"}, {"Join.Started", "started"},
            {"Game.Join", "joinMessage"}, {"Game.Leave", "leaveMessage"}, {"Game.Countdown", "countdownMessage"},
            {"Game.Grace", "graceMessage"}, {"Game.Start", "startMessage"}, {"Game.Eliminated", "eliminatedMessage"},
            {"Game.Win", "winMessage"}, {"Game.No-Winner", "noWinnerMessage"},
            {"Commands.Not-Allowed", "failedCommand"}, {"Chat.Format", "chatFormat"},
            {"Chat.Spectator-Format", "specChatFormat"},
            {"Shop.No-Permission", "buyPerm"}, {"Shop.Not-Enough-Money", "notEnoughMoney"}, {"Shop.Selected", "selected"},
            {"Shop.Bought", "success"}, {"Shop.Limit", "djLimit"},
            {"ActionBar.Lobby", "lobbyActionBar"}, {"ActionBar.Game", "gameActionBar"},
            {"Motd.Waiting", "waitingMotd"}, {"Motd.Starting", "startingMotd"}, {"Motd.In-Game", "ingameMotd"},
            {"Motd.Ending", "endingMotd"}, {"Motd.Resetting", "resettingMotd"},
            {"Leaderboard.Position", "positionString"}, {"Leaderboard.Wins", "winsString"},
            {"Leaderboard.Shots", "shotsString"}};

    /**
     * Upper-cased by BowSpleef and matched against StorageType; only MySQL uses the connection
     * fields below.
     */
    public String storageType = "YAML";
    public String mysqlHost = "localhost";
    public int mysqlPort = 3306;
    public String mysqlDatabase = "bowspleef";
    public String mysqlUser = "bowspleef";
    public String mysqlPassword = "";
    public boolean isBungeeCord = false;
    public boolean multipleGames = false;
    public boolean advancedRestore = false;
    /** Only present so that the path is locked against runtime edits, as the config command expects. */
    public boolean cacheInMemory = true;
    public boolean restoreLog = false;
    public int blocksInterval = 50;
    public int iterDelay = 1;
    public int updateDelay = 200;
    public boolean offlineMode = false;
    public boolean perArenaChat = true;
    public boolean joinWhileStarting = false;
    public List<String> allowedCmds = Arrays.asList("bs leave", "bowspleef leave", "bs stats", "msg");
    public boolean enableTrails = true;
    public boolean perPlayerParticle = false;
    public boolean stopParticlesWhenLookUp = true;
    /**
     * Seconds of lobby countdown. Game.checkStart lowers it once per call and broadcasts at
     * multiples of ten and at five or less, so 30 announces 30, 20, 10, 5, 4, 3, 2 and 1.
     */
    public int countdown = 30;
    /**
     * Seconds; Game multiplies this by 20 for the tick delay, so 5 waits 100 ticks before the
     * grace flag clears.
     */
    public int gracePeriod = 5;
    /**
     * Seconds between the end of a match and its restore, also converted at 20 ticks per second.
     */
    public int endingTime = 5;
    /**
     * Free triple shots each player gets. At the grace period they are added to the ones bought,
     * so 1 free plus 2 bought gives 3.
     */
    public int tripleShots = 1;
    /**
     * The same for double jumps: 2 free plus 1 bought gives 3.
     */
    public int doubleJumps = 2;
    public boolean isDjEnabled = true;
    public String djSound = "ENTITY_BAT_TAKEOFF";
    public double djMultiplyForward = 1.2;
    public double djMultiplyY = 0.9;
    /**
     * Passed to ItemFactory.parse by Game to build the leave item, placed in the last hotbar slot
     * of a joining player.
     */
    public String leaveItemType = "BED:&cLeave the game";
    /**
     * Parsed the same way into the shop item, placed in the first hotbar slot of a joining player.
     */
    public String shopItemType = "EMERALD:&aShop";
    /**
     * Parsed the same way and given to each eliminated player.
     */
    public String spectatorItem = "COMPASS:&eSpectate players";
    public String mainShopName = "&8BowSpleef Shop";
    public String tripleShotName = "&bTriple Shot";
    public List<String> tripleShotLore = Arrays.asList("&7Left click with your bow", "&7to shoot three arrows.", "&eCost: 100 coins");
    public int tsSlot = 2;
    public int tripleShotPrice = 100;
    public int tripleShotLimit = 3;
    public String djName = "&aDouble Jump";
    public List<String> djLore = Arrays.asList("&7Jump again in mid-air.", "&eCost: 80 coins");
    public int djSlot = 3;
    public int doubleJumpPrice = 80;
    public int doubleJumpLimit = 4;
    public String effectsName = "&dEffects";
    public List<String> effectsLore = Arrays.asList("&7Particles around you in-game.");
    public int effectsSlot = 5;
    public String cShopName = "&8Effects";
    public int effectsRows = 3;
    public String trailsName = "&6Arrow Trails";
    public List<String> trailsLore = Arrays.asList("&7Particles behind your arrows.");
    public int trailsSlot = 6;
    public String cTShopName = "&8Arrow Trails";
    public int trailsRows = 3;
    /** The global spawn, as LocationUtils.saveLocation writes it; empty for the main world's spawn. */
    public String spawn = "";

    public String prefix = "&9[BowSpleef]";
    public List<String> achievement = Arrays.asList("&6&lAchievement unlocked: %name%", "%description%");
    public List<String> playerStats = Arrays.asList("&9BowSpleef stats of &e%player%", "&7Games played: &b%games_played%",
            "&7Wins: &b%wins%", "&7Losses: &b%losses%", "&7Arrows shot: &b%shots%", "&7Coins: &6%balance%");
    public String datawait = "&cYour data is still loading, please wait.";
    public String gamefull = "&cThis game is full.";
    public String gamenotfound = "&cNo game was found.";
    public String ingame = "&cYou are already in a game.";
    public String restoring = "&cThis game is restoring, try again soon.";
    public String started = "&cThis game has already started.";
    /**
     * Game fills in %player%, %players% and %max%, so the third player to join an eight-player
     * arena sees (3/8).
     */
    public String joinMessage = "&e%player% &7joined the game (&b%players%&7/&b%max%&7).";
    public String leaveMessage = "&e%player% &7left the game.";
    /**
     * %time% is the number of seconds left in the countdown.
     */
    public String countdownMessage = "&7The game starts in &e%time% &7seconds.";
    public String graceMessage = "&7Grace period: &e%time% &7seconds.";
    public String startMessage = "&aThe game has started, shoot the TNT!";
    public String eliminatedMessage = "&c%player% was eliminated.";
    /**
     * %shots% is the winner's count from Game's shot map, or 0 when none were recorded.
     */
    public String winMessage = "&6%player% won the game with %shots% shots!";
    public String noWinnerMessage = "&cThe game ended without a winner.";
    public String failedCommand = "&cYou can't use this command in-game.";
    public String chatFormat = "%teamColor%%playername%&7: &f%message%";
    public String specChatFormat = "&7[Spectator] %playername%: %message%";
    public String buyPerm = "&cYou don't have permission to buy this.";
    public String notEnoughMoney = "&cYou don't have enough coins.";
    public String selected = "&aYou selected %item%&a.";
    public String success = "&aPurchased for &6%cost% &acoins.";
    public String djLimit = "&cYou can't have more than %limit%.";
    public String lobbyActionBar = "&6Coins: &e%money% &7| &bTriple shots: &f%triple_shots% &7| &aDouble jumps: &f%double_jumps%";
    public String gameActionBar = "&bTriple shots: &f%triple_shots% &7| &aDouble jumps: &f%double_jumps%";
    public String waitingMotd = "&aWaiting";
    public String startingMotd = "&eStarting";
    public String ingameMotd = "&cIn game";
    public String endingMotd = "&6Ending";
    public String resettingMotd = "&7Resetting";
    public String positionString = "#%position%";
    public String winsString = "%wins% wins";
    public String shotsString = "%shots% shots";

    /**
     * config.yml and language.yml in the data folder; neither needs to exist yet.
     */
    private final File file;
    private final File languageFile;

    /**
     * Only builds the two paths; nothing is read until load() is called.
     */
    public Settings(File dataFolder) {
        this.file = new File(dataFolder, "config.yml");
        this.languageFile = new File(dataFolder, "language.yml");
    }

    public File getFile() {
        return file;
    }

    /**
     * config.yml is read first. If it throws, language.yml is not read and its fields keep their
     * defaults.
     */
    public void load() throws InvalidConfigurationException {
        read(file, OPTIONS);
        read(languageFile, MESSAGES);
    }

    /**
     * Writes every field, not only changed ones. Keys that no table lists are kept, because
     * write() starts from the parsed file.
     */
    public void save() throws InvalidConfigurationException {
        write(file, OPTIONS);
        write(languageFile, MESSAGES);
    }

    /**
     * Fields are set in table order, so an exception stops part way: earlier fields keep the
     * values from the file and later ones keep their defaults. In that case the missing-path
     * rewrite is skipped.
     */
    private void read(File from, String[][] paths) throws InvalidConfigurationException {
        YamlConfiguration config = open(from);
        boolean missing = false;
        for (String[] path : paths) {
            // An absent path leaves the field at its default and marks the table for rewriting.
            if (!config.contains(path[0])) {
                missing = true;
                continue;
            }
            Field field = field(path[1]);
            Object value = config.get(path[0]);
            try {
                if (field.getType() == int.class) {
                    // Going through String.valueOf and trim accepts both a YAML number and quoted
                    // text, so 30 and " 30 " both give 30. "thirty" throws NumberFormatException,
                    // which is reported below with the path and the value.
                    field.setInt(this, Integer.parseInt(String.valueOf(value).trim()));
                } else if (field.getType() == double.class) {
                    field.setDouble(this, Double.parseDouble(String.valueOf(value).trim()));
                } else if (field.getType() == boolean.class) {
                    // parseBoolean never throws: any text other than true, in any case, gives
                    // false, so a value like yes turns the option off.
                    field.setBoolean(this, Boolean.parseBoolean(String.valueOf(value).trim()));
                } else if (field.getType() == List.class) {
                    // A YAML list is read as strings, and a single scalar such as msg becomes a
                    // one-element list.
                    field.set(this, value instanceof List ? config.getStringList(path[0])
                            : Collections.singletonList(String.valueOf(value)));
                } else {
                    // Every other field is a String, so a number written here is stored as its
                    // text.
                    field.set(this, String.valueOf(value));
                }
            } catch (NumberFormatException | IllegalAccessException e) {
                throw new InvalidConfigurationException("Invalid value of " + path[0] + " in " + from.getName() + ": " + value);
            }
        }
        // write() reloads the file and sets every path from the fields. The values just read are
        // therefore written back unchanged, and only the absent paths get new entries, holding
        // defaults.
        if (missing) {
            write(from, paths);
        }
    }

    private void write(File to, String[][] paths) throws InvalidConfigurationException {
        YamlConfiguration config = open(to);
        for (String[] path : paths) {
            try {
                // Primitive values are stored boxed and lists as YAML lists, so a later read finds
                // the same types.
                config.set(path[0], field(path[1]).get(this));
            } catch (IllegalAccessException e) {
                throw new InvalidConfigurationException(e.getMessage());
            }
        }
        try {
            // Overwrites the file with the merged configuration.
            config.save(to);
        } catch (IOException e) {
            throw new InvalidConfigurationException("Could not save " + to.getName() + ": " + e.getMessage());
        }
    }

    /**
     * A missing file gives an empty configuration. On first start every path is then missing, and
     * read() writes a complete file of defaults.
     */
    private static YamlConfiguration open(File from) throws InvalidConfigurationException {
        YamlConfiguration config = new YamlConfiguration();
        if (from.exists()) {
            try {
                // Malformed YAML makes load throw InvalidConfigurationException itself, which
                // passes through unchanged; only IOException is rewrapped.
                config.load(from);
            } catch (IOException e) {
                throw new InvalidConfigurationException("Could not read " + from.getName() + ": " + e.getMessage());
            }
        }
        return config;
    }

    /**
     * getField finds only public fields. A table name with no such field throws
     * IllegalStateException, which is unchecked and so passes the InvalidConfigurationException
     * handlers of callers.
     */
    private Field field(String name) {
        try {
            return Settings.class.getField(name);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }
}
