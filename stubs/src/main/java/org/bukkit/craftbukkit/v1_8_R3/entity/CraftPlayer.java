// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer): not the real server.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import org.bukkit.entity.Player;

/** Compile-only twin for 1.8 code paths; no player of this 1.12 stand-in server is one. */
public abstract class CraftPlayer implements Player {
    public abstract EntityPlayer getHandle();
}
