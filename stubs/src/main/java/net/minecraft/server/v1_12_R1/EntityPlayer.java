// Stand-in for Minecraft server internals (net.minecraft.server.v1_12_R1.EntityPlayer): not the real server.
package net.minecraft.server.v1_12_R1;

public class EntityPlayer {
    public final PlayerConnection playerConnection;

    public EntityPlayer(PlayerConnection playerConnection) { this.playerConnection = playerConnection; }
}
