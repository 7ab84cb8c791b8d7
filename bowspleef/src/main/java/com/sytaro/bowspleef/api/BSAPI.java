/*
 * Exposes plugin data to other plugins by delegating to the player manager, the game manager and
 * the two leaderboards. It can also forward a message to another server through the BungeeCord
 * plugin channel. Both getGame lookups return null when there is no game.
 */
package com.sytaro.bowspleef.api;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.BowSpleefAPI;
import com.sytaro.bowspleef.game.Game;
import com.sytaro.bowspleef.game.player.GamePlayer;
import com.google.common.collect.Maps;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class BSAPI implements BowSpleefAPI {

	@Override
	public GamePlayer getPlayerData(Player bukkitPlayer) {
		return BowSpleef.getPM().getPlayer(bukkitPlayer.getUniqueId());
	}

	@Override
	public GamePlayer getPlayerData(UUID uuid) {
		return BowSpleef.getPM().getPlayer(uuid);
	}

	@Override
	public GamePlayer getPlayerData(String name) {
		return BowSpleef.getPM().getPlayer(name);
	}

	@Override
	public Game getGame(String name) {
		if (BowSpleef.getGM().doesMapExists(name)) {
			return BowSpleef.getGM().getGameFromName(name);
		}
		return null;
	}

	@Override
	public Game getGame(GamePlayer fromPlayer) {
		if (fromPlayer.getGame() != null) {
			return fromPlayer.getGame();
		}
		return null;
	}

	@Override
	public void saveData(Player... bukkitPlayers) {
		for (Player player : bukkitPlayers) {
			BowSpleef.getPM().update(BowSpleef.getPM().getPlayer(player.getUniqueId()));
		}
	}

	@Override
	public Map<Integer, String> getTopWins(int x) {
		Map<Integer, String> topWins = Maps.newHashMap();
		for (int position = 1; position <= x; position++) {
			for (String name : BowSpleef.getWinsLeaderboard().positions.keySet()) {
				if (BowSpleef.getWinsLeaderboard().positions.get(name) == position) {
					topWins.put(BowSpleef.getWinsLeaderboard().positions.get(name), name);
				}
			}
		}
		return topWins;
	}

	@Override
	public Map<Integer, String> getTopShots(int x) {
		Map<Integer, String> topShots = Maps.newHashMap();
		for (int position = 1; position <= x; position++) {
			for (String name : BowSpleef.getShotsLeaderboard().positions.keySet()) {
				if (BowSpleef.getShotsLeaderboard().positions.get(name) == position) {
					topShots.put(BowSpleef.getShotsLeaderboard().positions.get(name), name);
				}
			}
		}
		return topShots;
	}

	@Override
	public boolean forwardData(Player player, String server, String key) {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buffer);
			out.writeUTF("Forward");
			out.writeUTF(server);
			out.writeUTF("BowSpleef");
			String message = player.getName() + ":" + key + "/" + server;
			byte[] data = message.getBytes();
			out.writeShort(data.length);
			out.write(data);
			player.sendPluginMessage(BowSpleef.get(), "BungeeCord", buffer.toByteArray());
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
