// Stand-in for Minecraft server internals (net.minecraft.server.v1_12_R1.PacketPlayOutChat): not the real server.
package net.minecraft.server.v1_12_R1;

/**
 * Holds the values only; no packet serialization, unlike the server's.
 */
public class PacketPlayOutChat implements Packet<Object> {
    private final IChatBaseComponent component;
    private final ChatMessageType type;

    public PacketPlayOutChat(IChatBaseComponent component) { this(component, ChatMessageType.SYSTEM); }
    public PacketPlayOutChat(IChatBaseComponent component, ChatMessageType type) { this.component = component; this.type = type; }

    public IChatBaseComponent getComponent() { return component; }
    public ChatMessageType getType() { return type; }
}
