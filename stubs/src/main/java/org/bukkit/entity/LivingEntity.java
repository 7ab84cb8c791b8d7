// Stand-in for the Bukkit server API (org.bukkit.entity.LivingEntity): not the real server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public interface LivingEntity extends Entity, ProjectileSource {
    double getEyeHeight();
    Location getEyeLocation();
    double getHealth();
    void setHealth(double health);
    double getMaxHealth();
    <T extends Projectile> T launchProjectile(Class<? extends T> projectile);
    <T extends Projectile> T launchProjectile(Class<? extends T> projectile, Vector velocity);
}
