/*
 * Keeps the achievement definitions in achievements.yml under the plugin's data folder and answers
 * lookups by section name and level. loadAll must run before any other method, since file and
 * config stay null until it does. On a first run, when the file is missing, default entries are
 * written and saved; an existing file is only read. Every getter builds its key from the
 * lowercased name, the level and a field, so getDisplayName("WINS", 5) reads
 * "wins.5.display-name".
 */
package com.sytaro.bowspleef.achievement;

import com.sytaro.bowspleef.BowSpleef;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class Achievement {

    private File file;
    private YamlConfiguration config;

    /**
     * The file is loaded first and its existence checked after, so on a first run the defaults are
     * set on that config and then saved, which creates the file.
     */
    public void loadAll() {
        file = new File(BowSpleef.get().getDataFolder() + File.separator + "achievements.yml");
        config = YamlConfiguration.loadConfiguration(file);

        if (!file.exists()) {
            loadDefaults();
        }
    }

    public YamlConfiguration getConfig() {
        return config;
    }

    /**
     * Each entry is section.threshold.field. The threshold is the counter value at which the
     * reward fires, and %player% in a command is swapped for the player's name when the command
     * runs.
     */
    private void loadDefaults() {
        config.set("wins.1.enabled", true);
        config.set("wins.1.display-name", "&8&lIt's my first win!");
        config.set("wins.1.description", "&7First bowspleef win.");
        config.set("wins.1.commands", Arrays.asList("bs coins add %player% 100"));
        config.set("wins.5.enabled", true);
        config.set("wins.5.display-name", "&8&lMy arrows are already on fire!");
        config.set("wins.5.description", "&7Win 5 BowSpleef games.");
        config.set("wins.5.commands", Arrays.asList("bs coins add %player% 150"));

        config.set("games.5.enabled", true);
        config.set("games.5.display-name", "&b&lStarting my journey!");
        config.set("games.5.description", "&7Play 5 BowSpleef games.");
        config.set("games.5.commands", Arrays.asList("bs coins add %player% 100"));
        config.set("games.15.enabled", true);
        config.set("games.15.display-name", "&b&lTrying my best!");
        config.set("games.15.description", "&7Play 15 BowSpleef games.");
        config.set("games.15.commands", Arrays.asList("bs coins add %player% 100"));
        config.set("shots.50.enabled", true);

        config.set("shots.50.display-name", "&b&lArrows everywhere!");
        config.set("shots.50.description", "&7Shoot 50 arrows with your bow!");
        config.set("shots.50.commands", Arrays.asList("bs coins add %player% 100"));

        config.set("shots.250.enabled", true);
        config.set("shots.250.display-name", "&b&lArrow party!");
        config.set("shots.250.description", "&7Shoot 250 arrows with your bow!");
        config.set("shots.250.commands", Arrays.asList("bs coins add %player% 100"));
        save();
    }

    /**
     * Only the display-name key is tested, so an entry without it counts as absent even if its
     * other fields exist.
     */
    public boolean containsAchievement(String name, int level) {
        return config.contains(name.toLowerCase() + "." + level + ".display-name");
    }

    /**
     * A missing enabled key reads as false, so such an entry is treated as disabled.
     */
    public boolean isEnabled(String name, int level) {
        return config.getBoolean(name.toLowerCase() + "." + level + ".enabled");
    }

    /**
     * An entry with no commands gives an empty list, so callers can loop over the result without a
     * null check.
     */
    public List<String> getCommands(String name, int level) {
        return config.getStringList(name.toLowerCase() + "." + level + ".commands");
    }

    public String getDescription(String name, int level) {
        return config.getString(name.toLowerCase() + "." + level + ".description");
    }

    public String getDisplayName(String name, int level) {
        return config.getString(name.toLowerCase() + "." + level + ".display-name");
    }

    public void save() {
        try {
            config.save(file);
        } catch (Exception e) {
        }
    }
}
