/*
 * In BungeeCord mode, puts each joining player's spawn at the player-spawn location of the first
 * game in the manager's list, so that setup relies on the game at index 0.
 */
package com.sytaro.bowspleef.event;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.structure.GameArena;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

public class SpigotEvent implements Listener {
    
    @EventHandler
    public void spawn(PlayerSpawnLocationEvent e) {
        if(BowSpleef.getSPConfig().isBungeeCord) {
            e.setSpawnLocation(BowSpleef.getGM().getGames().get(0).getGameArena()
                    .getLocation(GameArena.LocationType.PLAYER_SPAWN));
        }
    }
}
