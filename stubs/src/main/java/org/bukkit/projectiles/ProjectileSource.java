// Stand-in for the Bukkit server API (org.bukkit.projectiles.ProjectileSource): not the real server.
package org.bukkit.projectiles;

/**
 * Declares nothing here, while Bukkit's interface declares launchProjectile.
 */
public interface ProjectileSource {}
