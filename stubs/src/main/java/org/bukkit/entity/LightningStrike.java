// Stand-in for the Bukkit server API (org.bukkit.entity.LightningStrike): not the real server.
package org.bukkit.entity;

public interface LightningStrike extends Entity {
    boolean isEffect();
}
