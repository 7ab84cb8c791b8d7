/*
 * Turns admin-placed signs into leaderboard displays and keeps a YAML file of where they stand.
 * When a sign is written with the right header, its block coordinates and world go under
 * leaderboards.wins or leaderboards.shots with the next free number. A few ticks later the
 * matching leaderboard fills in its text. Breaking any sign removes every stored entry at that
 * exact block. Both handlers load leaderboardSigns.yml fresh from disk and save it back, so the
 * file, not any in-memory state, is what they share with the leaderboard classes.
 */
package com.sytaro.bowspleef.leaderboards;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.util.MathUtils;
import com.sytaro.bowspleef.util.Util;

import java.io.File;
import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class LeaderboardSign implements Listener {

    /**
     * Copies the bundled default leaderboardSigns.yml into the data folder only when no copy
     * exists, so later edits survive restarts.
     */
    public LeaderboardSign() {
        File sign = new File(BowSpleef.get().getDataFolder(), "leaderboardSigns.yml");
        if (!sign.exists())
            BowSpleef.get().saveResource("leaderboardSigns.yml", true);

    }
    public static File sign = new File(BowSpleef.get().getDataFolder(), "leaderboardSigns.yml");

    @EventHandler
    public void onSignPlace(SignChangeEvent event) {
        String[] lines = event.getLines();
        final Sign signState = (Sign) event.getBlock().getState();

        // Non-admins fall through silently, so their sign keeps the typed text and is never
        // stored.
        if (!event.getPlayer().hasPermission("bs.admin")) {
            return;
        }
        // Accepted layout is the header on line one, "leaderboard" or "shots" on line two, the
        // board ("wins" or "shots") on line three and the rank on line four, e.g. "[BowSpleef] /
        // leaderboard / wins / 3".
        if (lines[0].equalsIgnoreCase("[BowSpleef]") &&
                (lines[1].equalsIgnoreCase("leaderboard") || lines[1].equalsIgnoreCase("shots"))) {

            // A bad rank or board name cancels the text change and breaks the sign so it drops as
            // an item, leaving nothing half-registered.
            if (!MathUtils.isInteger(lines[3])) {
                event.setCancelled(true);
                event.getBlock().breakNaturally();
                event.getPlayer()
                        .sendMessage(Util.colorString("&cInvalid sign format!"));
                return;
            }
            if (!lines[2].equalsIgnoreCase("wins") && !lines[2].equalsIgnoreCase("shots")) {
                event.setCancelled(true);
                event.getBlock().breakNaturally();
                event.getPlayer()
                        .sendMessage(Util.colorString("&cInvalid sign format!"));
                return;
            }

            File file = new File(BowSpleef.get().getDataFolder(), "leaderboardSigns.yml");
            FileConfiguration storage = YamlConfiguration.loadConfiguration(file);

            Location loc = event.getBlock().getLocation();
            World w = loc.getWorld();
            int x = loc.getBlockX();
            int y = loc.getBlockY();
            int z = loc.getBlockZ();

            int i = 1;
            String signType = "";
            if (lines[2].equalsIgnoreCase("wins")) {
                signType = "leaderboards.wins.";
            } else if (lines[2].equalsIgnoreCase("shots")) {
                signType = "leaderboards.shots.";
            }

            // Finds the lowest unused number, so gaps left by broken signs are reused: with
            // entries 1 and 3 present the new sign becomes 2.
            while (storage.contains(signType + i)) {
                i++;
            }

            storage.set(signType + i + ".x", x);
            storage.set(signType + i + ".y", y);
            storage.set(signType + i + ".z", z);
            storage.set(signType + i + ".world", w.getName());

            // A failed save is only printed; the sign is still filled below but later refreshes,
            // which read the file, will not find it.
            try {
                storage.save(file);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // The 5-tick delay makes the update run after the event has applied the typed lines to
            // the block, which would otherwise replace the leaderboard text; lines[3] is known to
            // parse from the check above.
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (lines[2].equalsIgnoreCase("wins")) {
                        BowSpleef.getWinsLeaderboard().executeSignUpdate(signState, Integer.parseInt(lines[3]));

                    }
                    if (lines[2].equalsIgnoreCase("shots")) {
                        BowSpleef.getShotsLeaderboard().executeSignUpdate(signState, Integer.parseInt(lines[3]));
                    }
                }
            }.runTaskLater(BowSpleef.get(), 5);
        }
    }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        // Any wall or standing sign is looked up, not only registered ones; unregistered ones just
        // match nothing.
        if (e.getBlock().getType() != Material.WALL_SIGN && e.getBlock().getType() != Material.SIGN_POST) {
            return;
        }
        File file = new File(BowSpleef.get().getDataFolder(), "leaderboardSigns.yml");
        FileConfiguration storage = YamlConfiguration.loadConfiguration(file);

        String world = e.getBlock().getWorld().getName();
        int x = e.getBlock().getLocation().getBlockX();
        int y = e.getBlock().getLocation().getBlockY();
        int z = e.getBlock().getLocation().getBlockZ();
        String type = "leaderboards.shots.";
        // Matching uses exact block coordinates and a case-insensitive world name, saving after
        // each removal, so duplicate entries for one block are all cleared.
        if (storage.contains(type)) {
            for (String i : storage.getConfigurationSection(type).getKeys(false)) {
                String world1 = storage.getString(type + i + ".world");
                int x1 = storage.getInt(type + i + ".x");
                int y1 = storage.getInt(type + i + ".y");
                int z1 = storage.getInt(type + i + ".z");

                if (x1 == x && y1 == y && z1 == z && world.equalsIgnoreCase(world1)) {
                    storage.set(type + i, null);
                    try {
                        storage.save(file);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        type = "leaderboards.wins.";
        if (storage.contains(type)) {
            for (String i : storage.getConfigurationSection(type).getKeys(false)) {
                String world1 = storage.getString(type + i + ".world");
                int x1 = storage.getInt(type + i + ".x");
                int y1 = storage.getInt(type + i + ".y");
                int z1 = storage.getInt(type + i + ".z");

                if (x1 == x && y1 == y && z1 == z && world.equalsIgnoreCase(world1)) {
                    storage.set(type + i, null);
                    try {
                        storage.save(file);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
}
