// Stand-in for Minecraft server internals (net.minecraft.server.v1_8_R3.Packet): not the real server.
package net.minecraft.server.v1_8_R3;

public interface Packet<T> {}
