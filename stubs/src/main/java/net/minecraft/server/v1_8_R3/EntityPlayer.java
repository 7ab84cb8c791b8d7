// Stand-in for Minecraft server internals (net.minecraft.server.v1_8_R3.EntityPlayer): not the real server.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer {
    public final PlayerConnection playerConnection;

    public EntityPlayer(PlayerConnection playerConnection) { this.playerConnection = playerConnection; }
}
