// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.entity.CraftArrow): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public final class CraftArrow extends CraftEntity implements Arrow {
    private ProjectileSource shooter;
    private boolean critical;

    public CraftArrow(CraftServer server, Location location) { super(server, location, UUID.randomUUID()); }

    @Override public EntityType getType() { return EntityType.ARROW; }
    @Override public ProjectileSource getShooter() { return shooter; }
    @Override public void setShooter(ProjectileSource source) { shooter = source; }
    @Override public boolean isCritical() { return critical; }
    @Override public void setCritical(boolean critical) { this.critical = critical; }

    /**
     * Host verb: the arrow lands on the block. It is put just before the block along its flight, ProjectileHitEvent
     * is fired, and then a burning arrow primes a TNT block (the block becomes AIR and a TNTPrimed appears).
     */
    public ProjectileHitEvent hit(Block block) {
        Location center = block.getLocation().add(0.5, 0.5, 0.5);
        Vector v = getVelocity();
        if (v.lengthSquared() > 0) center.subtract(v.clone().normalize().multiply(0.6));
        center.setYaw(location.getYaw());
        center.setPitch(location.getPitch());
        location = center;
        ProjectileHitEvent e = new ProjectileHitEvent(this, null, block);
        server.getPluginManager().callEvent(e);
        if (getFireTicks() > 0 && block.getType() == Material.TNT) {
            block.setType(Material.AIR);
            block.getWorld().spawn(block.getLocation().add(0.5, 0, 0.5), TNTPrimed.class);
        }
        return e;
    }
}
