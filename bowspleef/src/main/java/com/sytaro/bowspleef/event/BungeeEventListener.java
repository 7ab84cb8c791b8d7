/*
 * In BungeeCord mode, these handlers decide whether a connecting player may join and where they
 * appear. They pick a target game, check its state and capacity, and kick with a language message
 * when it cannot take players. The same first registered game sets the spawn point and the
 * server-list MOTD. The plugin's options, game manager and language strings are shared state read
 * on each event.
 */
package com.sytaro.bowspleef.event;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.Game;
import com.sytaro.bowspleef.game.structure.GameArena;
import com.sytaro.bowspleef.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

public class BungeeEventListener implements Listener {

    /**
     * Runs at MONITOR priority, so it decides after other pre-login handlers; a kick here
     * overrides their result. The joining player is not online yet, so a permission is seen only
     * for a player who is.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBungee(AsyncPlayerPreLoginEvent e) {
        // When the BungeeCord option is off, the handler leaves the event untouched.
        if (BowSpleef.get().getOptions().isBungeeCord) {
            // With zero games, a player is kicked with the fixed message unless a player of that
            // name is already online and holds bowspleef.setup.
            if (BowSpleef.get().getGM().getGames().isEmpty() && (Bukkit.getPlayer(e.getName()) == null || !Bukkit.getPlayer(e.getName()).hasPermission("bowspleef.setup"))) {
                e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Util.setPlaceholders(Bukkit.getPlayer(e.getUniqueId()),
                        ChatColor.translateAlternateColorCodes('&', "&cThere is no games on this server!")));
            } else {
                Game game = null;
                // With multiple games enabled, the game manager chooses the target; otherwise the
                // first registered game is always used.
                if(BowSpleef.get().getOptions().multipleGames) game = BowSpleef.get().getGM().getNextGame(null);
                else game = BowSpleef.get().getGM().getGames().get(0);
                // Only PRE_GAME and STARTING accept joins, so IN_GAME, ENDING or RESTORING leads
                // to the "started" kick.
                if (game.getState() != Game.GameState.PRE_GAME && game.getState() != Game.GameState.STARTING) {
                    e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Util.setPlaceholders(Bukkit.getPlayer(e.getUniqueId()),
                            ChatColor.translateAlternateColorCodes('&', BowSpleef.get().getLanguage().started)));
                    // Returning here keeps the "started" message from being replaced by the "full"
                    // message below.
                    return;
                }
                // Full means player count at or above the arena maximum: with a maximum of 8, the
                // eighth joiner still fits and the ninth is kicked unless an online player of that
                // name holds BowSpleef.joinfull.
                if (game.getPlayers().size() >= game.getGameArena().getMaxPlayers() && (Bukkit.getPlayer(e.getName()) == null || !Bukkit.getPlayer(e.getName()).hasPermission("BowSpleef.joinfull"))) {
                    e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Util.setPlaceholders(Bukkit.getPlayer(e.getUniqueId()),
                            ChatColor.translateAlternateColorCodes('&', BowSpleef.get().getLanguage().gamefull)));
                }
            }
        }
    }

    @EventHandler
    public void onLogin(final PlayerLoginEvent e) {
        if (BowSpleef.get().getOptions().isBungeeCord) {
            // The logging-in player is not yet online, so check the event's player directly
            if (BowSpleef.get().getGM().getGames().isEmpty() && !e.getPlayer().hasPermission("BowSpleef.setup")) {
                e.disallow(PlayerLoginEvent.Result.KICK_OTHER, Util.setPlaceholders(e.getPlayer(),
                        ChatColor.translateAlternateColorCodes('&', "&cThere is no games on this server!")));
            } else {
                // While this static flag is false, every login in BungeeCord mode is refused with
                // a retry message, even when games exist.
                if (!BowSpleef.IS_PLUGIN_ENABLED) {
                    e.disallow(PlayerLoginEvent.Result.KICK_OTHER, Util.setPlaceholders(e.getPlayer(),
                            ChatColor.translateAlternateColorCodes('&', "&cPlease try again in 3 seconds!")));
                }
            }
        }
    }

    @EventHandler
    public void spawn(PlayerSpawnLocationEvent e) {
        Game game = null;
        // The first registered game is used even when multiple games are enabled, so joiners spawn
        // in its lobby rather than the game chosen at pre-login.
        if (!BowSpleef.get().getGM().getGames().isEmpty() && BowSpleef.get().getGM().getGames().get(0) != null) {
            game = BowSpleef.get().getGM().getGames().get(0);
            if (BowSpleef.get().getOptions().isBungeeCord) {
                e.setSpawnLocation(game.getGameArena().getLocation(GameArena.LocationType.LOBBY));
            }
        }
    }

    @EventHandler
    public void handleMotd(ServerListPingEvent e) {
        Game game = null;
        // The MOTD follows the first game's state whatever the BungeeCord setting; with no games,
        // or a state not matched below, the server's own MOTD is kept.
        if (!BowSpleef.get().getGM().getGames().isEmpty() && BowSpleef.get().getGM().getGames().get(0) != null) {
            game = BowSpleef.get().getGM().getGames().get(0);
            if (game.getState() == Game.GameState.PRE_GAME)
                e.setMotd(Util.colorString(BowSpleef.get().getLanguage().waitingMotd));
            else
            if (game.getState() == Game.GameState.STARTING)
                e.setMotd(Util.colorString(BowSpleef.get().getLanguage().startingMotd));
            else
            if (game.getState() == Game.GameState.IN_GAME)
                e.setMotd(Util.colorString(BowSpleef.get().getLanguage().ingameMotd));
            else
            if (game.getState() == Game.GameState.ENDING)
                e.setMotd(Util.colorString(BowSpleef.get().getLanguage().endingMotd));
            else
            if (game.getState() == Game.GameState.RESTORING)
                e.setMotd(Util.colorString(BowSpleef.get().getLanguage().resettingMotd));
        }
    }
}
