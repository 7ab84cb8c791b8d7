/*
 * Chooses an action-bar sender once from a version string and keeps it in a static field shared by
 * all instances; only "1.8" selects the 1.8 sender.
 */
package com.sytaro.bowspleef.actionbar;

import org.apache.commons.lang3.Validate;
import org.bukkit.entity.Player;

public class ActionBar {
	private static IActionBar actionBar;
	
	public ActionBar(String version) {
		if(version.equalsIgnoreCase("1.8")) {
			actionBar = new ActionBar1_8();
		} else{
			actionBar = new ActionBar1_12();
		}
	}
	
	public void send(Player p, String msg) {
		Validate.notNull(p, msg, actionBar);
		actionBar.send(p, msg);
	}
}
