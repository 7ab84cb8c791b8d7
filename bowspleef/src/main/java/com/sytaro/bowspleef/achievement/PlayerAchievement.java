/*
 * Announces an achievement and runs its reward commands when a player's counter reaches a
 * configured threshold. check acts only when the counter picked by the type equals withCount
 * exactly, so a reward fires when the count reaches the threshold and not on later increments. The
 * entry for that level must exist and be enabled. %description% and %name% are then filled into
 * the message template from the plugin config, each line is sent to the player, and each listed
 * command runs from the console. All three cases repeat these steps on different counters.
 */
package com.sytaro.bowspleef.achievement;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.player.GamePlayer;
import com.sytaro.bowspleef.util.Util;

import java.util.List;

import org.bukkit.Bukkit;

public class PlayerAchievement {

	/**
	 * withCount is both the value the counter must equal and the level key. With 5 wins, check(gp,
	 * WINS, 5) reads the "wins.5" entry, while check(gp, WINS, 4) does nothing.
	 */
	public static void check(GamePlayer gp, AchievementType type, int withCount) {
		switch (type) {
		case SHOTS:
			if (gp.getArrowsShot() == withCount) {
				/* Does achievement exists? */
				if (!BowSpleef.getAch().containsAchievement(type.toString(), withCount)) {
					return;
				}
				if (!BowSpleef.getAch().isEnabled(type.toString(), withCount)) {
					return;
				}
				List<String> messages = BowSpleef.getSPConfig().achievement;
				messages = Util.replaceAll(messages, "%description%", BowSpleef.getAch().getDescription(type.toString(), withCount));
				messages = Util.replaceAll(messages, "%name%", BowSpleef.getAch().getDisplayName(type.toString(), withCount));
				// Only this case colors the whole list here, before each line is colored again as
				// it is sent.
				messages = Util.colorList(messages);

				for (String message : messages) {
					gp.getP().sendMessage(Util.colorString(message));
				}
				/* Command feature */
				for (String command : BowSpleef.getAch().getCommands(type.toString(), withCount)) {
					// replaceAll takes a regular expression, which works here because %player%
					// holds no special characters. The commands run with console rights.
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replaceAll("%player%",
							gp.getP().getName()));
				}
			}
			break;
		case WINS:
			if (gp.getWins() == withCount) {
				/* Does achievement exists? */
				if (!BowSpleef.getAch().containsAchievement(type.toString(), withCount)) {
					return;
				}
				if (!BowSpleef.getAch().isEnabled(type.toString(), withCount)) {
					return;
				}
				List<String> messages = BowSpleef.getSPConfig().achievement;
				messages = Util.replaceAll(messages, "%description%", BowSpleef.getAch().getDescription(type.toString(), withCount));
				messages = Util.replaceAll(messages, "%name%", BowSpleef.getAch().getDisplayName(type.toString(), withCount));
				for (String message : messages) {
					gp.getP().sendMessage(Util.colorString(message));
				}
				/* Command feature */
				for (String command : BowSpleef.getAch().getCommands(type.toString(), withCount)) {
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replaceAll("%player%",
							gp.getP().getName()));
				}
			}
			break;
		case GAMES:
			if (gp.getGamesPlayed() == withCount) {
				/* Does achievement exists? */
				if (!BowSpleef.getAch().containsAchievement(type.toString(), withCount)) {
					return;
				}
				if (!BowSpleef.getAch().isEnabled(type.toString(), withCount)) {
					return;
				}
				List<String> messages = BowSpleef.getSPConfig().achievement;
				messages = Util.replaceAll(messages, "%description%", BowSpleef.getAch().getDescription(type.toString(), withCount));
				messages = Util.replaceAll(messages, "%name%", BowSpleef.getAch().getDisplayName(type.toString(), withCount));
				for (String message : messages) {
					gp.getP().sendMessage(Util.colorString(message));
				}
				/* Command feature */
				for (String command : BowSpleef.getAch().getCommands(type.toString(), withCount)) {
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replaceAll("%player%",
							gp.getP().getName()));
				}
			}
			break;
		}
	}

}
