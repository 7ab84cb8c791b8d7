// Stand-in for the Bukkit server API (org.bukkit.entity.TNTPrimed): not the real server.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
    int getFuseTicks();
    void setFuseTicks(int ticks);
}
