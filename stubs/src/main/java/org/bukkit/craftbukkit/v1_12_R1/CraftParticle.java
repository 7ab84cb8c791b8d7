// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.CraftParticle): not the real server.
package org.bukkit.craftbukkit.v1_12_R1;

import org.bukkit.Location;
import org.bukkit.Particle;

/** One recorded particle display; toString gives "PARTICLE x y z count". */
public record CraftParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
    @Override
    public String toString() { return particle + " " + location.getX() + " " + location.getY() + " " + location.getZ() + " " + count; }
}
