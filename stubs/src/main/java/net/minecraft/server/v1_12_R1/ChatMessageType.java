// Stand-in for Minecraft server internals (net.minecraft.server.v1_12_R1.ChatMessageType): not the real server.
package net.minecraft.server.v1_12_R1;

/** GAME_INFO is shown in the action bar. */
public enum ChatMessageType { CHAT, SYSTEM, GAME_INFO }
