// Stand-in for the Bukkit server API (org.bukkit.block.Skull): not the real server.
package org.bukkit.block;

import org.bukkit.SkullType;

public interface Skull extends BlockState {
    boolean hasOwner();
    String getOwner();
    boolean setOwner(String name);
    SkullType getSkullType();
    void setSkullType(SkullType type);
}
