/*
 * Listens to Bukkit block events so that a spleef arena's blocks change only through the game
 * itself. Player break and place events are cancelled while the acting player's record reports
 * being in a game. Burn and block-explosion events are cancelled when the block lies in any game's
 * arena cuboid. Every check reads shared state through the static BowSpleef player and game
 * managers.
 */
package com.sytaro.bowspleef.event;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.Game;
import com.sytaro.bowspleef.game.structure.ArenaCuboid;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockEvent implements Listener {

	/**
	 * HIGH priority runs after NORMAL and LOW listeners, so this cancel overrides what they
	 * decided.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onBlockBreak(BlockBreakEvent e) {
		if (BowSpleef.getPM().getPlayer(e.getPlayer().getUniqueId()).isInGame()) {
			e.setCancelled(true);
		}
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onPlace(BlockPlaceEvent e) {
		if (BowSpleef.getPM().getPlayer(e.getPlayer().getUniqueId()).isInGame()) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onBlockBurn(BlockBurnEvent event) {
        if (BowSpleef.getGM().getGames().isEmpty()) {
            return;
        }
        for (Game game : BowSpleef.getGM().getGames()) {
        	ArenaCuboid c = game.getGameArena().getArenaCuboid();
        	// The loop keeps going after a match, but setting cancelled again changes nothing.
        	if (c.containsLocWithoutY(event.getBlock().getLocation())) {
        		event.setCancelled(true);
        	}
        }
    }

	@EventHandler
	public void onExplode(BlockExplodeEvent event) {
        for (Game game : BowSpleef.getGM().getGames()) {
            if (game.getArenaRestore() == null) {
                // A game without an arena restore is skipped; later games are still checked.
                continue;
            }
            ArenaCuboid c = game.getGameArena().getArenaCuboid();
            // Explosion checks differ from burn checks only in skipping games without an arena
            // restore.
            if (c.containsLocWithoutY(event.getBlock().getLocation())) {
                event.setCancelled(true);
            }
        }
    }
}
