package com.sytaro.bowspleef.actionbar;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Sends text as a chat packet of type 2, the action bar, on a v1_8_R3 server.
 */
public class ActionBar1_8 implements IActionBar {

	@Override
	public void send(Player player, String message) {
		CraftPlayer p = (CraftPlayer) player;
		// Backslashes are escaped before quotes; in the other order, the backslash added before
		// each quote would be doubled and break the JSON.
		String escaped = message.replace("\\", "\\\\").replace("\"", "\\\"");
		IChatBaseComponent cbc = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + escaped + "\"}");
		PacketPlayOutChat ppoc = new PacketPlayOutChat(cbc, (byte) 2);
		p.getHandle().playerConnection.sendPacket(ppoc);
	}
}
