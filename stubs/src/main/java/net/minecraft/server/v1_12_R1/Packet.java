// Stand-in for Minecraft server internals (net.minecraft.server.v1_12_R1.Packet): not the real server.
package net.minecraft.server.v1_12_R1;

public interface Packet<T> {}
