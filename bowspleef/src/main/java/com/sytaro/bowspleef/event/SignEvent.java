/*
 * Links in-world signs to arenas and turns them into join buttons. When a sign is written with
 * "[BowSpleef]" on its first line and "join" on its second, the player needs the "bs.admin"
 * permission; the arena named on the third line then gets the sign registered, or the sign is
 * broken if no such arena exists. Breaking a sign, or right-clicking one, is matched to an arena
 * by comparing the third line with the arena's name and the block location with the arena's stored
 * sign location. On a right-click, the game state then decides whether the player joins or gets a
 * refusal message.
 */
package com.sytaro.bowspleef.event;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.Game;
import com.sytaro.bowspleef.game.structure.GameArena;
import com.sytaro.bowspleef.game.player.GamePlayer;
import com.sytaro.bowspleef.game.Game.GameState;
import com.sytaro.bowspleef.util.Util;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignEvent implements Listener {

	@EventHandler
	public void signPlaced(SignChangeEvent event) {
		String[] lines = event.getLines();
		if (!lines[0].equalsIgnoreCase("[BowSpleef]"))
			return;
		if (lines[1].equalsIgnoreCase("join")) {
			// A player without the permission gets no message, and the sign stays as typed.
			if (!event.getPlayer().hasPermission("bs.admin"))
				return;
			Location loc = event.getBlock().getLocation();
			World w = loc.getWorld();
			Block b = w.getBlockAt(loc);
			// Only standing or wall signs go on, so the cast to Sign further down holds.
			if ((b.getType() == Material.WALL_SIGN) || (b.getType() == Material.SIGN_POST)) {
				// Cancelling the change event stops the typed lines from being applied to the
				// sign.
				event.setCancelled(true);
				String in = lines[2];
				if (BowSpleef.getGM().doesMapExists(in)) {
					GameArena gMap = BowSpleef.getGM().getGameFromName(in).getGameArena();
					gMap.addSign((Sign) event.getBlock().getState(), loc);
					gMap.requestSignUpdate();
				} else {
					// breakNaturally drops the sign as an item, so a sign naming an unknown arena
					// does not stay in the world.
					loc.getBlock().breakNaturally();
					event.getPlayer().sendMessage(Util.colorString("&cInvalid arena."));
				}
			}
		}
	}
	
	@EventHandler
    public void onBreak(BlockBreakEvent e) {
        // Only sign blocks are checked, and each game's arena is tested in turn.
        if(e.getBlock().getType() == Material.SIGN_POST
		|| e.getBlock().getType() == Material.WALL_SIGN) {
            for (Game game : BowSpleef.getGM().getGames()){
                GameArena gMap = BowSpleef.getGM().getGameFromName(game.getName()).getGameArena();
                if(gMap.doesMapExists()) {
                    // Both the third line and the exact location must match, so a sign with the
                    // right name at another spot is not removed from the arena; the break itself
                    // is never cancelled here.
                    if (((Sign)e.getBlock().getState()).getLine(2).equalsIgnoreCase(gMap.getName())
                    && e.getBlock().getLocation().equals(gMap.getSign()))
                        gMap.breakSign((Sign)e.getBlock().getState());
                }
            }
        }
    }
	
	@EventHandler
    public void onRightClick(PlayerInteractEvent e) {
        // Only right-clicks on a block are handled; every other action falls through untouched.
        if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Block b = e.getClickedBlock();
            // The player record is read before the sign check and is the one later passed to
            // addPlayer.
            GamePlayer gp = BowSpleef.getPM().getPlayer(e.getPlayer().getUniqueId());
            if (b.getType() == Material.WALL_SIGN || b.getType() == Material.SIGN_POST) {
                for (Game game : BowSpleef.getGM().getGames()) {
                    GameArena gMap = BowSpleef.getGM().getGameFromName(game.getName()).getGameArena();
                    if (gMap.doesMapExists()) {
                        // Uses the same name-and-location rule as onBreak to decide that this sign
                        // belongs to this arena.
                        if (((Sign) b.getState()).getLine(2).equalsIgnoreCase(gMap.getName())
                        && b.getLocation().equals(gMap.getSign())) {
                            if(!e.getPlayer().hasPermission("bs.player")) {
                                e.getPlayer().sendMessage(Util.colorString("&cNo permissions!"));
                                return;
                            }
                            // Joining is open only in PRE_GAME or STARTING; RESTORING and every
                            // other state get their own message.
                            if(game.getState() == GameState.PRE_GAME 
                            || game.getState() == GameState.STARTING) {
                                /*
                                 * Allow to join
                                 */
                                if(game.getPlayers().size() >= game.getMaxPlayers() && !e.getPlayer().hasPermission("bs.joinfull")) {
                                    // A game counts as full once size reaches the maximum, so with
                                    // a maximum of 8 the ninth click is refused unless the player
                                    // has "bs.joinfull".
                                    e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',
                                            BowSpleef.getSPConfig().gamefull));
                                    e.setCancelled(true);
                                    return;
                                }
                                if(game.getPlayers().size() >= game.getMaxPlayers()
                                        && !e.getPlayer().hasPermission("bs.joinfull")) {
                                	e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',
                                            BowSpleef.getSPConfig().gamefull));
                                	e.setCancelled(true);
                                    return;
                                } 
                                // A player already in a game is refused here, so a sign click
                                // cannot add them to a second game.
                                if(BowSpleef.getPM().getPlayer(e.getPlayer().getUniqueId()).isInGame()) {
                                    e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',
                                            BowSpleef.getSPConfig().ingame));
                                    e.setCancelled(true);
                                    return;
                                }
                                // The player is added before the sign update is requested, so
                                // anything that update reads from the game already includes them.
                                game.addPlayer(gp);
                                gMap.requestSignUpdate();
                            } else if(game.getState() == GameState.RESTORING) {
                                /*
                                 * Restoration
                                 */
                                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',
                                        BowSpleef.getSPConfig().restoring));
                                // Each refusal cancels the interaction so the click does nothing
                                // else, while a successful join leaves the event uncancelled.
                                e.setCancelled(true);
                                return;
                            } else {
                                /*
                                 * Started
                                 */
                               e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',
                                       BowSpleef.getSPConfig().started));
                               e.setCancelled(true);
                               return;
                            }
                        }
                    }
                }
            }else {
                // Clicks on blocks that are not signs end here.
                return;
            }
        }
    }
}
