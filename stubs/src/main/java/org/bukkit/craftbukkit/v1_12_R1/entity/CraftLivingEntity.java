// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.entity.CraftLivingEntity): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.util.Vector;

public abstract class CraftLivingEntity extends CraftEntity implements LivingEntity {
    private double health = 20;

    protected CraftLivingEntity(CraftServer server, Location location, UUID uuid) { super(server, location, uuid); }

    /**
     * Fixed at 1.62 for every living entity in this stub; CraftBukkit gives each entity type its
     * own eye height.
     */
    @Override public double getEyeHeight() { return 1.62; }
    @Override public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }
    @Override public double getHealth() { return health; }
    /**
     * Fixed at 20 in this stub; CraftBukkit reads the max health attribute, which can change.
     */
    @Override public double getMaxHealth() { return 20; }
    @Override public boolean isDead() { return super.isDead() || health <= 0; }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + "(" + health + ")");
        this.health = health;
    }

    /** Spawned at the eye location moving at 3 blocks/tick where the entity looks, with this entity as shooter. */
    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        return launchProjectile(projectile, getLocation().getDirection().multiply(3));
    }

    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile, Vector velocity) {
        T p = getWorld().spawn(getEyeLocation(), projectile);
        p.setShooter(this);
        p.setVelocity(velocity);
        return p;
    }
}
