// Stand-in for Minecraft server internals (net.minecraft.server.v1_8_R3.PlayerConnection): not the real server.
package net.minecraft.server.v1_8_R3;

import java.util.function.Consumer;

public class PlayerConnection {
    private final Consumer<Packet<?>> sink;

    public PlayerConnection(Consumer<Packet<?>> sink) { this.sink = sink; }

    /**
     * Feeds the sink, not a network channel as on the server.
     */
    public void sendPacket(Packet<?> packet) { sink.accept(packet); }
}
