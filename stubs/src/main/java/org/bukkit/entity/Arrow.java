// Stand-in for the Bukkit server API (org.bukkit.entity.Arrow): not the real server.
package org.bukkit.entity;

public interface Arrow extends Projectile {
    boolean isCritical();
    void setCritical(boolean critical);
}
