/*
 * Shows text in the action bar of a player on a 1.12 server by wrapping it in a JSON text
 * component and sending it as a chat packet straight over the player's connection.
 */
package com.sytaro.bowspleef.actionbar;

import net.minecraft.server.v1_12_R1.ChatMessageType;
import net.minecraft.server.v1_12_R1.IChatBaseComponent;
import net.minecraft.server.v1_12_R1.PacketPlayOutChat;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class ActionBar1_12 implements IActionBar {
	
	@Override
	public void send(Player player, String message) {
		CraftPlayer p = (CraftPlayer) player;
		// Escape backslashes and quotes so the text stays a valid JSON string
		String escaped = message.replace("\\", "\\\\").replace("\"", "\\\"");
		IChatBaseComponent cbc = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + escaped + "\"}");
		// GAME_INFO makes the client draw the text above the hotbar instead of in the chat window.
		PacketPlayOutChat ppoc = new PacketPlayOutChat(cbc, ChatMessageType.GAME_INFO);
		p.getHandle().playerConnection.sendPacket(ppoc);
	}
}
