/*
 * Sets the server-list MOTD to the configured message for the current state of the first game.
 */
package com.sytaro.bowspleef.event;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.Game;
import com.sytaro.bowspleef.game.Game.GameState;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

public class MotdEvent implements Listener {

	@EventHandler
	public void handleMotd(ServerListPingEvent e) {
		// Reads only the first game; while no game exists the server's MOTD is kept.
		if (BowSpleef.getGM().getGames().isEmpty()) {
			return;
		}
		// With several games, only index 0 drives the MOTD.
		Game game = BowSpleef.getGM().getGames().get(0);
		// For example, a STARTING game yields startingMotd; a state outside these five leaves the
		// MOTD unchanged.
		if (game.getState() == GameState.PRE_GAME) {
			e.setMotd(BowSpleef.getSPConfig().waitingMotd);
		} else
		if (game.getState() == GameState.STARTING) {
			e.setMotd(BowSpleef.getSPConfig().startingMotd);
		} else
		if (game.getState() == GameState.IN_GAME) {
			e.setMotd(BowSpleef.getSPConfig().ingameMotd);
		} else
		if (game.getState() == GameState.ENDING) {
			e.setMotd(BowSpleef.getSPConfig().endingMotd);
		} else
		if (game.getState() == GameState.RESTORING) {
			// RESTORING uses the config field named resettingMotd.
			e.setMotd(BowSpleef.getSPConfig().resettingMotd);
		}
	}
}
