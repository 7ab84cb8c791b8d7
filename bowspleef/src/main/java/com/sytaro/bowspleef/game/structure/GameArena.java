/*
 * Stores and reads one arena's settings in a YAML file whose path depends on the advancedRestore
 * setting, and keeps the arena's bounding cuboid and join sign in step with it. The file is loaded
 * once in the constructor and held in memory. Every setter writes its value and saves the whole
 * file at once. Setting either bound rebuilds the cuboid, and updateSign renders the game's state
 * and player count onto the stored sign block.
 */
package com.sytaro.bowspleef.game.structure;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.Game;
import com.sytaro.bowspleef.util.LocationUtils;
import com.sytaro.bowspleef.util.Util;

import java.io.File;
import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * An arena's setup, kept in maps/<name>.yml (with advancedRestore in maps/<name>/<name>.yml): its
 * locations, player limits and join sign.
 */
public class GameArena {

    public enum LocationType {
        LOBBY, PLAYER_SPAWN, SPEC_SPAWN, HIGH, LOW
    }

    private final Game game;
    private final File file;
    private final YamlConfiguration config;
    private ArenaCuboid cuboid;

    public GameArena(Game game) {
        this.game = game;
        File maps = new File(BowSpleef.get().getDataFolder(), "maps");
        // The path is chosen once here, so changing advancedRestore later does not move the file
        // of an arena already built.
        this.file = BowSpleef.getSPConfig().advancedRestore
                ? new File(maps, game.getName() + File.separator + game.getName() + ".yml")
                : new File(maps, game.getName() + ".yml");
        // A missing file yields an empty configuration, so getters fall back to their defaults
        // until create runs.
        this.config = YamlConfiguration.loadConfiguration(file);
        // Builds the cuboid from any saved HIGH and LOW bounds; if either is missing, the cuboid
        // stays null.
        loadCuboid();
    }

    /** Writes a new arena file with the default player limits. */
    public void create() {
        config.set("name", game.getName());
        config.set("minPlayers", 2);
        config.set("maxPlayers", 8);
        save();
    }

    public String getName() {
        return game.getName();
    }

    public boolean doesMapExists() {
        return file.exists();
    }

    public void deleteArena() {
        // Removes only the file; the configuration already loaded stays in memory.
        file.delete();
    }

    public void setLocation(LocationType type, Location location) {
        // Saved with yaw and pitch so that spawn points keep their facing.
        config.set("locations." + type.name(), LocationUtils.saveLocation(location, true));
        save();
        // Only the bounds affect the cuboid, so other location types skip rescanning the box's
        // blocks.
        if (type == LocationType.HIGH || type == LocationType.LOW) {
            loadCuboid();
        }
    }

    public Location getLocation(LocationType type) {
        return LocationUtils.getLocation(config.getString("locations." + type.name()));
    }

    public int getMinPlayers() {
        return config.getInt("minPlayers", 2);
    }

    public void setMinPlayers(int minPlayers) {
        config.set("minPlayers", minPlayers);
        save();
    }

    public int getMaxPlayers() {
        return config.getInt("maxPlayers", 8);
    }

    public void setMaxPlayers(int maxPlayers) {
        config.set("maxPlayers", maxPlayers);
        save();
    }

    /** Null until both bounds are set. */
    public ArenaCuboid getCuboid() {
        return cuboid;
    }

    /** For the callers that read it unchecked: an empty cuboid until both bounds are set. */
    public ArenaCuboid getArenaCuboid() {
        // Builds a new bound-less cuboid on each call; its containsLocWithoutY is false for every
        // location because its world is null.
        return cuboid != null ? cuboid : new ArenaCuboid();
    }

    public void addSign(Sign sign, Location location) {
        // Only the location is stored, without direction; the sign argument is not read.
        config.set("sign", LocationUtils.saveLocation(location, false));
        save();
    }

    /** The join sign's block location, or null. */
    public Location getSign() {
        return LocationUtils.getLocation(config.getString("sign"));
    }

    public boolean isSignSet() {
        return getSign() != null;
    }

    public void breakSign(Sign sign) {
        config.set("sign", null);
        save();
    }

    /** Shows the state and player count on the join sign; line 2 keeps the arena name. */
    public void updateSign() {
        Location location = getSign();
        if (location == null) {
            return;
        }
        Block block = location.getBlock();
        if (!(block.getState() instanceof Sign)) {
            return;
        }
        Sign sign = (Sign) block.getState();
        String state;
        switch (game.getState()) {
            case STARTING:
                state = BowSpleef.getLanguage().startingMotd;
                break;
            case IN_GAME:
                state = BowSpleef.getLanguage().ingameMotd;
                break;
            case ENDING:
                state = BowSpleef.getLanguage().endingMotd;
                break;
            case RESTORING:
                state = BowSpleef.getLanguage().resettingMotd;
                break;
            default:
                // This branch covers the waiting state and any state not listed above.
                state = BowSpleef.getLanguage().waitingMotd;
        }
        sign.setLine(0, Util.colorString(BowSpleef.getLanguage().prefix));
        sign.setLine(1, Util.colorString(state));
        sign.setLine(2, game.getName());
        // For example, 3 players with the default limit show as 3/8.
        sign.setLine(3, game.getPlayers().size() + "/" + getMaxPlayers());
        sign.update();
    }

    public void requestSignUpdate() {
        updateSign();
    }

    private void loadCuboid() {
        Location high = getLocation(LocationType.HIGH);
        Location low = getLocation(LocationType.LOW);
        cuboid = high != null && low != null ? new ArenaCuboid(high, low) : null;
    }

    private void save() {
        try {
            // A failed save is logged and not rethrown, so the in-memory value stays set even when
            // the file was not written.
            config.save(file);
        } catch (IOException e) {
            BowSpleef.getSPLogger().severe("Could not save " + file + ": " + e.getMessage());
        }
    }
}
