/*
 * Drives per-player display from the plugin's scheduler events. On a SEC event it sends an action
 * bar to every player in a game: a lobby text with money and item counts during PRE_GAME or
 * STARTING, and a shorter in-game text during IN_GAME. On a TICK event it advances the shared
 * static step counter, then draws each non-spectating IN_GAME player's chosen effect particles,
 * either orbiting overhead, as a cloud or at their position. It then draws trail particles on the
 * arrows listed in projectileParticles. All of its fields are static, so every instance and every
 * player share them.
 */
package com.sytaro.bowspleef.event;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.player.GamePlayer;
import com.sytaro.bowspleef.game.Game.GameState;
import com.sytaro.bowspleef.scheduler.SchedulerEvent;
import com.sytaro.bowspleef.scheduler.SchedulerType;
import com.sytaro.bowspleef.util.BalanceUtils;
import com.sytaro.bowspleef.util.MathUtils;
import com.sytaro.bowspleef.util.Util;
import com.sytaro.bowspleef.util.UtilParticle;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.util.Vector;

public class UpdateEvent implements Listener {

    /**
     * Maps each shooter to their fired projectiles; this class only reads it, on every tick, to
     * draw trails.
     */
    public static Map<Player, List<Projectile>> projectileParticles = Maps.newHashMap();

    /**
     * With PI/16 per step, a full circle takes 32 steps, which means one revolution every 32 TICK
     * events.
     */
    private static double radiansPerStep = Math.PI / 16;

    /**
     * Horizontal distance in blocks from the player's axis to the orbiting particle.
     */
    private static float radius = 0.4f;

    /**
     * Grows by one on each TICK event and is never reset; because it is shared, every player's
     * orbit sits at the same angle.
     */
    private static float step = 0f;

    @EventHandler
    public void onScheduler(SchedulerEvent e) {
        if (e.getType() == SchedulerType.SEC) {
            for (GamePlayer gp : BowSpleef.getPM().getAll()) {
                if (gp.isInGame()) {
                    if (gp.getGame().getState() == GameState.PRE_GAME
                            || gp.getGame().getState() == GameState.STARTING) {
                        // A placeholder is replaced only if present; the lobby shows earned plus
                        // purchased counts, so 1 earned and 2 purchased triple shots display as 3.
                        String format = Util.colorString(BowSpleef.getSPConfig().lobbyActionBar);
                        if (format.contains("%money%"))
                            format = format.replace("%money%", String.valueOf(BalanceUtils.getMoney(gp.getP())));
                        if (format.contains("%triple_shots%"))
                            format = format.replace("%triple_shots%", String.valueOf(gp.getTripleShots() + gp.getPurchTripleShots()));
                        if (format.contains("%double_jumps%"))
                            format = format.replace("%double_jumps%", String.valueOf(gp.getDoubleJumps() + gp.getPurchDoubleJumps()));
                        BowSpleef.getActionBar().send(gp.getP(), format);
                    } else if (gp.getGame().getState() == GameState.IN_GAME) {
                        // The in-game bar shows only current counts, with no money and no
                        // purchased amounts added.
                        String format = Util.colorString(BowSpleef.getSPConfig().gameActionBar);
                        if (format.contains("%triple_shots%"))
                            format = format.replace("%triple_shots%", String.valueOf(gp.getTripleShots()));
                        if (format.contains("%double_jumps%"))
                            format = format.replace("%double_jumps%", String.valueOf(gp.getDoubleJumps()));
                        BowSpleef.getActionBar().send(gp.getP(), format);
                    }
                }
            }
        } else if (e.getType() == SchedulerType.TICK) {
            // Advanced once before the player loop, so all players drawn in this tick use the same
            // angle.
            step++;
            for (GamePlayer gp : BowSpleef.getPM().getAll()) {
                if (gp.isInGame() && gp.getGame().getState() == GameState.IN_GAME) {
                    // Spectators and players whose effect is -1 get no effect, and the effect's
                    // particle name must resolve to a ParticleType.
                    if (!gp.isSpectator()) {
                        if (gp.getEffect() != -1) {
                            if (UtilParticle.ParticleType.fromName(BowSpleef.getEC().getParticles(gp.getEffect())) != null) {
                                boolean canSend = true;
                                // In Bukkit a negative pitch means looking up, so with this option
                                // set, a player tilting their view up past the threshold gets no
                                // particles.
                                if (BowSpleef.getSPConfig().stopParticlesWhenLookUp &&
                                        gp.getP().getLocation().getPitch() <= -44.748165F)
                                    canSend = false;
                                if (canSend) {
                                    // Rotating effects take one of two forms: the "cloud" effect,
                                    // or a single particle orbiting overhead.
                                    if (BowSpleef.getEC().rotateParticles(gp.getEffect())) {
                                        if (BowSpleef.getEC().getParticles(gp.getEffect()).equalsIgnoreCase("cloud")) {
                                            // The cloud sits 3.7 blocks above the feet; because
                                            // add changes cloudLoc itself, the random offsets pile
                                            // up, so a drip at +0.3 and a first cloud at -0.5 put
                                            // that cloud at -0.2 from the centre.
                                            Location cloudLoc = gp.getP().getLocation();
                                            cloudLoc.setY(gp.getP().getLocation().getY() + 3.7f);
                                            new UtilParticle(UtilParticle.ParticleType.DRIP_WATER, 0.0, 1, 0.0).sendToLocation(cloudLoc
                                                    .add(MathUtils.randomRangeFloat(-0.4f, 0.4f), 0.0, MathUtils
                                                            .randomRangeFloat(-0.5f, 0.5f)));
                                            new UtilParticle(UtilParticle.ParticleType.CLOUD, 0.0, 4, 0.0).sendToLocation(cloudLoc
                                                    . add(MathUtils.randomDouble(-0.7f, 0.7f), 0.0, MathUtils
                                                            .randomDouble(-0.7f, 0.7f)));
                                            new UtilParticle(UtilParticle.ParticleType.CLOUD, 0.0, 4, 0.0).sendToLocation(cloudLoc
                                                    . add(MathUtils.randomDouble(-0.7f, 0.7f), 0.0, MathUtils
                                                            .randomDouble(-0.7f, 0.7f)));
                                            cloudLoc.subtract(cloudLoc);
                                        } else {
                                            // The angle is step times PI/16; at step 8 that is
                                            // PI/2, giving an offset of about (0, 0, 0.4), a
                                            // quarter turn around the player.
                                            Vector offset = new Vector(Math.cos(radiansPerStep * step) * radius, 0.0D,
                                                    Math.sin(radiansPerStep * step) * radius);
                                            Location playerLoc = gp.getP().getLocation();
                                            // A fresh Location 2 blocks above the feet, so the
                                            // player's own location object is not moved.
                                            Location particleLoc = new Location(gp.getP().getWorld(), playerLoc.getX(),
                                                    playerLoc.getY() + 2.0D, playerLoc.getZ());

                                            particleLoc.add(offset);
                                            new UtilParticle(UtilParticle.ParticleType
                                                    .fromName(BowSpleef.getEC().getParticles(gp.getEffect())),
                                                    0.0, 1, 0.0001).sendToLocation(particleLoc);
                                            particleLoc.subtract(offset);
                                        }
                                    } else {
                                        // Effects that do not rotate are sent straight at the
                                        // player's location with wider spread values and a count
                                        // of 2.
                                        new UtilParticle(UtilParticle.ParticleType
                                                .fromName(BowSpleef.getEC().getParticles(gp.getEffect())),
                                                0.1f, 2, 0.3f).sendToLocation(gp.getP().getLocation());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Trails are drawn only for arrows still alive whose shooter is in a game, not
            // spectating and has a trail other than -1.
            for (Player p : projectileParticles.keySet()) {
                GamePlayer gp = BowSpleef.getPM().getPlayer(p.getUniqueId());
                List<Projectile> list = projectileParticles.get(gp.getP());
                for (Projectile pr : list) {
                    // Every stored projectile must be an Arrow; any other type would throw
                    // ClassCastException here.
                    Arrow a = (Arrow) pr;
                    if (gp.isInGame() && !gp.isSpectator()) {
                        if (!a.isDead()) {
                            if (gp.getTrail() != -1)
                                new UtilParticle(UtilParticle.ParticleType
                                        .fromName(BowSpleef.getTC().getParticles(gp.getTrail())),
                                        0.1, 5, 0.0).sendToLocation(a.getLocation());
                        }
                    }
                }
            }
        }
    }
}
