/*
 * Turns the lower-case particle names used by effects into Bukkit particles, and spawns a fixed
 * burst of one type at a location. Lookup goes through the enum's fromName, and each instance
 * keeps the type, speed, count and spread that sendToLocation passes to the world.
 */
package com.sytaro.bowspleef.util;

import org.bukkit.Location;
import org.bukkit.Particle;

/**
 * A particle burst: type, speed, count and spread, spawned in the world at a location.
 */
public class UtilParticle {

    /** The particle names used in effects.yml and trailEffects.yml. */
    public enum ParticleType {
        FLAME("flame", Particle.FLAME),
        /**
         * The lookup names do not follow Bukkit's: "reddust" gives REDSTONE and "explode" gives
         * EXPLOSION_NORMAL.
         */
        RED_DUST("reddust", Particle.REDSTONE),
        HEART("heart", Particle.HEART),
        NOTE("note", Particle.NOTE),
        ANGRY_VILLAGER("angryVillager", Particle.VILLAGER_ANGRY),
        FIREWORKS_SPARK("fireworksSpark", Particle.FIREWORKS_SPARK),
        DRIP_WATER("dripWater", Particle.DRIP_WATER),
        DRIP_LAVA("dripLava", Particle.DRIP_LAVA),
        CLOUD("cloud", Particle.CLOUD),
        EXPLODE("explode", Particle.EXPLOSION_NORMAL),
        SNOWBALL_POOF("snowballpoof", Particle.SNOWBALL);

        private final String name;
        private final Particle particle;

        ParticleType(String name, Particle particle) {
            this.name = name;
            this.particle = particle;
        }

        public Particle getParticle() {
            return particle;
        }

        /** Ignores case; null for an unknown name. */
        public static ParticleType fromName(String name) {
            // This is a linear search over the constants. equalsIgnoreCase is false for null, so a
            // null name also gives null.
            for (ParticleType type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    private final ParticleType type;
    private final double speed;
    private final int amount;
    private final double spread;

    public UtilParticle(ParticleType type, double speed, int amount, double spread) {
        this.type = type;
        this.speed = speed;
        this.amount = amount;
        this.spread = spread;
    }

    public void sendToLocation(Location location) {
        // The single spread value is used for x, y and z, so a spread of 0.5 scatters the burst
        // evenly on all three axes.
        location.getWorld().spawnParticle(type.getParticle(), location, amount, spread, spread, spread, speed);
    }
}
