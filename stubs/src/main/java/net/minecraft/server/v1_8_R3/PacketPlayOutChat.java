// Stand-in for Minecraft server internals (net.minecraft.server.v1_8_R3.PacketPlayOutChat): not the real server.
package net.minecraft.server.v1_8_R3;

/** Type 2 is the action bar. */
public class PacketPlayOutChat implements Packet<Object> {
    private final IChatBaseComponent component;
    private final byte type;

    public PacketPlayOutChat(IChatBaseComponent component) { this(component, (byte) 1); }
    public PacketPlayOutChat(IChatBaseComponent component, byte type) { this.component = component; this.type = type; }

    public IChatBaseComponent getComponent() { return component; }
    public byte getType() { return type; }
}
