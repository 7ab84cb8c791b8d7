/*
 * Restores TNT at the locations in the arena cuboid's TNT map and drops each entry once its block
 * has been set back to TNT, so the entries that stay are locations that already held TNT.
 * resetRawState does this in one pass. regen spreads the work over a repeating Bukkit task in
 * batches. When recreate is true, regen also has the game manager recreate the game, and if
 * restore logging is on it sends a timing report to players with bs.advanced. reset is
 * regen(true).
 */
package com.sytaro.bowspleef.restore;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.Game;
import com.sytaro.bowspleef.util.Util;
import com.sytaro.bowspleef.util.UtilTime;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ArenaRestore {
    Game game;
    /**
     * Read once when the object is built, so changing the restore-log setting later does not
     * affect an existing instance.
     */
    private boolean debug = BowSpleef.getSPConfig().restoreLog;
    /**
     * Counts blocks placed by regen across all runs of its task; only the recreate path sets it
     * back to zero.
     */
    int totalBlocks = 0;
    String now;
    private long startMillis;
    public ArenaRestore(Game g) {
        this.game = g;
    }

    public void resetRawState() {
        Iterator<Location> iterator = game.getGameArena().getArenaCuboid().getTNTs().keySet().iterator();
        while (iterator.hasNext()) {
            Location location = iterator.next();
            if (location.getBlock().getType() != Material.TNT) {
                location.getBlock().setType(Material.TNT);
                location.getBlock().getState().update();
                iterator.remove();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void regen(final boolean recreate) {
        startMillis = System.currentTimeMillis();
        now = UtilTime.time();
        // One iterator is shared by every run of the task, so each run resumes where the previous
        // batch stopped.
        final Iterator<Location> iterator = game.getGameArena().getArenaCuboid().getTNTs().keySet().iterator();
        // Places a batch of blocks per run until the iterator is exhausted
        new BukkitRunnable() {
            public void run() {
                // The count runs from blocksInterval down to 0 inclusive, so each run handles
                // blocksInterval + 1 entries; with 50 that is 51 entries per run.
                for (int i = BowSpleef.getSPConfig().blocksInterval; i >= 0; i--) {
                    if (iterator.hasNext()) {
                        // If the map changes under the iterator, the
                        // ConcurrentModificationException is swallowed and the loop moves on to
                        // its next index.
                        try {
                            Location location = iterator.next();
                            if (location.getBlock().getType() != Material.TNT) {
                                location.getBlock().setType(Material.TNT);
                                location.getBlock().getState().update();
                                iterator.remove();
                                totalBlocks++;
                                if (debug) {
                                    for (Player p : Bukkit.getOnlinePlayers()) {
                                        if (p.hasPermission("bs.advanced")) {
                                            p.sendMessage(Util.colorString("INFO &7-> &aPlaced &fblock at x(&b" + Math.round(location.getX()) + "&f) y(&b" + Math.round(location.getY()) + "&f) z(&b" + Math.round(location.getZ()) + "&f)"));
                                        }
                                    }
                                }
                            }
                        } catch (ConcurrentModificationException ignored) {
                        }
                    } else {
                        // Stops future runs once nothing is left; when recreate is false this is
                        // the only place the task ends, and the later indexes of this run only
                        // call cancel again.
                        cancel();
                    }
                }
                // Fires once the iterator is exhausted, when recreate was requested; cancelling
                // here keeps a run that took the last entry at index 0 from recreating again.
                if ((!iterator.hasNext()) && (recreate)) {
                    cancel();
                    Game recreated = BowSpleef.getGM().recreateGame(game);
                    BowSpleef.getSPLogger().info(recreated.getName() + " was been recreated!");
                    if (debug) {
                        // Elapsed milliseconds since regen was called; the seconds figure uses
                        // integer division, so 2750 ms shows as ~2 s.
                        long time = System.currentTimeMillis() - startMillis;

                        for (Player p : Bukkit.getOnlinePlayers()) {
                            if (p.hasPermission("bs.advanced")) {
                                p.sendMessage(" ");
                                p.sendMessage(Util.colorString("&aReset process done!"));
                                p.sendMessage(Util.colorString("&b" + totalBlocks + " &eBlocks placed"));
                                p.sendMessage(Util.colorString("&b" + BowSpleef.getSPConfig().blocksInterval + " &eBlocks Per Iterator"));
                                p.sendMessage(Util.colorString("&b" + BowSpleef.getSPConfig().iterDelay + " ticks &eIterator delay"));
                                p.sendMessage(Util.colorString("&eStart time: &b" + now + " &eEnd time: &b" + UtilTime.time()));
                                p.sendMessage(Util.colorString("&eTotal of "+"&b"+time+" &ems "+"&f(&b~" + time / 1000L + "&es&f)"));
                                p.sendMessage(Util.colorString("&aArena &b"+game.getName()+" &awas been recreated."));
                                p.sendMessage(" ");
                                p.sendMessage(Util.colorString("&cYou can disable the debug using &e/bs config set Advanced.Restore-Log false&c."));
                            }
                        }
                    }
                    // Clears the count for the next recreate cycle; regen(false) calls keep adding
                    // to it.
                    totalBlocks = 0;
                }
            }
        }.runTaskTimer(BowSpleef.get(), 0L, BowSpleef.getSPConfig().iterDelay);
    }

    public void reset() {
        regen(true);
    }

    public void restoreCount(int count) {
    }
}
