/*
 * Contract for version-specific code that shows a message in a player's action bar.
 */
package com.sytaro.bowspleef.actionbar;

import org.bukkit.entity.Player;

public interface IActionBar {

	void send(Player p, String msg);

}
