/*
 * Runs the plugin's main command and its tab completion. onCommand matches the first argument,
 * ignoring case, against a chain of sub-commands: arena setup (create, the set* commands,
 * setBounds, finish, edit, delete), game control (start, stop, join, leave, joinmenu),
 * configuration, leaderboard, economy, stats and help. Most arena sub-commands check, in this
 * order, the sender type, the permission, the argument count and whether the arena exists in the
 * game manager, and only then change the Game or its GameArena. Some actions are handed to Runner
 * so that they run after a delay rather than within this call. All shared state is reached through
 * the BowSpleef.get() singleton; this class keeps none of its own.
 */
package com.sytaro.bowspleef;

import com.sytaro.bowspleef.game.Game;
import com.sytaro.bowspleef.game.GameJoinMenu;
import com.sytaro.bowspleef.game.player.GamePlayer;
import com.sytaro.bowspleef.game.structure.GameArena;
import com.sytaro.bowspleef.storage.enums.Callback;
import com.sytaro.bowspleef.util.ItemFactory;
import com.sytaro.bowspleef.util.LocationUtils;
import com.sytaro.bowspleef.util.MathUtils;
import com.sytaro.bowspleef.util.Runner;
import com.sytaro.bowspleef.util.Selector;
import com.sytaro.bowspleef.util.Util;
import com.sytaro.bowspleef.util.WorldUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves both as the command executor and as the tab completer. Because it holds no fields, every
 * call reads the current games, options and storage from BowSpleef.get().
 */
public class BowSpleefCommands implements CommandExecutor,TabCompleter
{
    /**
     * Runs the branch picked by args[0]. Early exits return true. A branch that finishes normally
     * falls through to the final return false, and so does any unknown sub-command. Under Bukkit's
     * contract, a false return makes the server also show the command's configured usage text.
     */
    public boolean
    onCommand(@NotNull CommandSender commandSender,@NotNull Command command,@NotNull String label,@NotNull String[] args)
    {
        // Computed once and reused. Sub-commands that need a Player, for teleporting, a location
        // or an inventory, end silently when the sender is the console.
        boolean isPlayer = commandSender instanceof Player;
        if (args.length > 0)
        {
            // create is player-only because the advanced-restore path teleports the sender.
            // args[1] is the arena name.
            if (args[0].equalsIgnoreCase("create"))
            {
                if (!isPlayer) return true;
                if (!perm(commandSender, "bowspleef.admin")) return true;
                if (args.length == 1)
                {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the arena name."));
                    return true;
                }
                // The duplicate check runs before createGame, so an existing arena is never
                // replaced by a new Game with the same name.
                if (BowSpleef.get().getGM().doesMapExists(args[1]))
                {
                    commandSender.sendMessage(Util.colorString("&cAn arena with this name already exists."));
                    return true;
                }
                final String name = args[1];
                Game game = BowSpleef.get().getGM().createGame(name,
                        false);
                // The new Game's arena is initialised right after the game manager builds it. The
                // arena still has no locations, bounds or player limits; the set* sub-commands
                // fill those in before finish.
                game.getGameArena().create();
                commandSender.sendMessage(Util.colorString("&aArena &e" + name + " &acreated!"));
                // When advanced restore is enabled, each arena gets its own world named after the
                // arena. That world is loaded or created here so the admin can build in it.
                if (BowSpleef.get().getOptions().advancedRestore)
                {
                    commandSender.sendMessage(Util.colorString("&eTrying to create the world..."));
                    // Scans the names in the server's world container. Any entry equal to the
                    // arena name, ignoring case, is loaded as a world before the getWorld lookup
                    // below. For example, a folder "Arena1" matches the name "arena1".
                    for (String file : BowSpleef.get().getServer().getWorldContainer().list())
                    {
                        if (file.equalsIgnoreCase(name))
                        {
                            WorldUtils.loadWorld(name);
                            commandSender.sendMessage(Util.colorString("&eFound a world with the map name in server root, loading world..."));
                        }
                    }
                    // If a world now exists under this name, the sender goes straight to its
                    // spawn. Otherwise an empty world is created first and the sender is asked to
                    // paste the map. The teleport after createEmptyWorld assumes that call leaves
                    // the world loaded, so that getWorld(name) is not null.
                    if (BowSpleef.get().getServer().getWorld(name) != null)
                    {
                        ((Player) commandSender).teleport(BowSpleef.get().getServer().getWorld(name).getSpawnLocation());
                    }else{
                        WorldUtils.createEmptyWorld(name);
                        ((Player) commandSender).teleport(BowSpleef.get().getServer().getWorld(name).getSpawnLocation());
                        commandSender.sendMessage(Util.colorString("&ePaste your map."));
                    }
                }
            }else if (args[0].equalsIgnoreCase("delete"))
            {
                // delete has no player check, so it also works from the console. deleteGame can
                // throw IOException; the stack trace goes to the console and the message goes to
                // the sender.
                if (!perm(commandSender, "bowspleef.admin")) return true;
                if (args.length == 1)
                {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the arena name."));
                    return true;
                }
                if (BowSpleef.get().getGM().doesMapExists(args[1]))
                {
                    try
                    {
                        BowSpleef.get().getGM().deleteGame(args[1]);
                        commandSender.sendMessage(Util.colorString("&cArena &e" + args[1] + " &cdeleted!"));
                    }catch (IOException e)
                    {
                        e.printStackTrace();
                        commandSender.sendMessage(Util.colorString("&cFailed: " + e.getMessage()));
                    }
                }else{
                    commandSender.sendMessage(Util.colorString("&cError: Invalid arena."));
                }
            }else if (args[0].equalsIgnoreCase("finish"))
            {
                // finish also works from the console. A running game is shut down first, so no
                // match is left in progress when the arena is reset.
                if (!perm(commandSender, "bowspleef.admin")) return true;
                if (args.length == 1)
                {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the arena name."));
                    return true;
                }
                if (!BowSpleef.get().getGM().doesMapExists(args[1]))
                {
                    commandSender.sendMessage(Util.colorString("&cInvalid arena."));
                    return true;
                }
                Game game = BowSpleef.get().getGM().getGameFromName(args[1]);
                if (game.getState() == Game.GameState.IN_GAME)
                {
                    game.shutdown(true);
                }
                // With advanced restore, everyone still in the arena's world is sent to spawn
                // before the arena is reset, which leaves the world empty for finish.
                if (BowSpleef.get().getOptions().advancedRestore)
                {
                    if (BowSpleef.get().getServer().getWorld(args[1]) != null)
                    {
                        World world = BowSpleef.get().getServer().getWorld(args[1]);
                        world.getPlayers().forEach(Util::sendToSpawn);
                    }
                }
                // The final steps run after a delay of 20 through Runner, which gives the shutdown
                // and teleports above time to take effect. The state becomes RESTORING and the
                // sign is updated before the game is dropped from the manager's list, so the sign
                // shows the restoring state. finish(name) then rebuilds the game from its stored
                // name.
                Runner.make(BowSpleef.get()).delay(20).run(() -> {
                    game.setState(Game.GameState.RESTORING);
                    game.getGameArena().updateSign();
                    BowSpleef.get().getGM().getGames().remove(game);
                    BowSpleef.get().getGM().finish(args[1]);
                    commandSender.sendMessage(Util.colorString("&aGame successfully reloaded!"));
                });
            }else if (args[0].equalsIgnoreCase("edit"))
            {
                // edit needs a Player to teleport. The argument count is checked before the
                // permission here, so a sender without permission who omits the name still gets
                // the "specify the arena name" message.
                if (!isPlayer) return true;
                if (args.length == 1)
                {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the arena name."));
                    return true;
                }
                Player p = (Player) commandSender;
                if (!perm(commandSender, "bowspleef.admin")) return true;
                String name = args[1];
                if (!BowSpleef.get().getGM().doesMapExists(name)) {
                    commandSender.sendMessage(Util.colorString("&cInvalid arena."));
                    return true;
                }
                commandSender.sendMessage(Util.colorString("&ePlease wait..."));
                Game game = BowSpleef.get().getGM().getGameFromName(name);
                // Only an IN_GAME arena is shut down. For other states the teleport below happens
                // without touching the game.
                if (game.getState() == Game.GameState.IN_GAME)
                {
                    game.shutdown(true);
                }
                // The teleport waits a delay of 60 so the shutdown can finish first. The lambda
                // captures p and game, so the player is moved to the arena spawn as it stands when
                // the task runs.
                Runner.make(BowSpleef.get()).delay(60).run(() -> {
                    p.teleport(game.getGameArena().getLocation(GameArena.LocationType.PLAYER_SPAWN));
                });
            }else if (args[0].equalsIgnoreCase("setSpawn"))
            {
                // setSpawn saves the sender's current location as the arena's PLAYER_SPAWN. That
                // is the location edit teleports to.
                if (!isPlayer) return true;
                if (args.length == 1)
                {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the arena name."));
                    return true;
                }
                Player p = (Player) commandSender;
                if (!perm(commandSender, "bowspleef.admin")) return true;
                String name = args[1];
                if (!BowSpleef.get().getGM().doesMapExists(name)) {
                    commandSender.sendMessage(Util.colorString("&cInvalid arena."));
                    return true;
                }
                final Game game = BowSpleef.get().getGM().getGameFromName(name);
                game.getGameArena().setLocation(GameArena.LocationType.PLAYER_SPAWN, p.getLocation());
                p.sendMessage(Util.colorString("&aSpawn successfully set!"));
            }else if (args[0].equalsIgnoreCase("setGSpawn"))
            {
                if (!isPlayer) return true;
                Player p = (Player) commandSender;
                if (!perm(commandSender, "bowspleef.admin")) return true;
                BowSpleef.get().getOptions().spawn = LocationUtils.saveLocation(p.getLocation(), true);
                try
                {
                    BowSpleef.get().getOptions().save();
                    p.sendMessage(Util.colorString("&aGlobal spawn successfully set!"));
                }catch (InvalidConfigurationException e)
                {
                    p.sendMessage(Util.colorString("&cError while setting global spawn! Check console."));
                    e.printStackTrace();
                }
            }else if (args[0].equalsIgnoreCase("setLobby"))
            {
                // setLobby stores the sender's current location as the arena's LOBBY. It follows
                // the same checks as setSpawn.
                if (!isPlayer) return true;
                if (args.length == 1)
                {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the arena name."));
                    return true;
                }
                Player p = (Player) commandSender;
                if (!perm(commandSender, "bowspleef.admin")) return true;
                String name = args[1];
                if (!BowSpleef.get().getGM().doesMapExists(name)) {
                    commandSender.sendMessage(Util.colorString("&cInvalid arena."));
                    return true;
                }
                final Game game = BowSpleef.get().getGM().getGameFromName(name);
                game.getGameArena().setLocation(GameArena.LocationType.LOBBY, p.getLocation());
                p.sendMessage(Util.colorString("&aLobby successfully set!"));
            }else if (args[0].equalsIgnoreCase("setSpectatorSpawn"))
            {
                // setSpectatorSpawn stores the sender's current location as SPEC_SPAWN. It follows
                // the same checks as setSpawn.
                if (!isPlayer) return true;
                if (args.length == 1)
                {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the arena name."));
                    return true;
                }
                Player p = (Player) commandSender;
                if (!perm(commandSender, "bowspleef.admin")) return true;
                String name = args[1];
                if (!BowSpleef.get().getGM().doesMapExists(name)) {
                    commandSender.sendMessage(Util.colorString("&cInvalid arena."));
                    return true;
                }
                final Game game = BowSpleef.get().getGM().getGameFromName(name);
                game.getGameArena().setLocation(GameArena.LocationType.SPEC_SPAWN, p.getLocation());
                p.sendMessage(Util.colorString("&aSpectator Spawn successfully set!"));
            }else if (args[0].equalsIgnoreCase("setBounds"))
            {
                // setBounds copies the sender's wand selection into the arena. The selection's low
                // corner becomes LOW and its high corner becomes HIGH.
                if (!isPlayer) return true;
                if (args.length == 1)
                {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the arena name."));
                    return true;
                }
                Player p = (Player) commandSender;
                if (!perm(commandSender, "bowspleef.admin")) return true;
                String name = args[1];
                if (!BowSpleef.get().getGM().doesMapExists(name)) {
                    commandSender.sendMessage(Util.colorString("&cInvalid arena."));
                    return true;
                }
                final Game game = BowSpleef.get().getGM().getGameFromName(name);
                GamePlayer gp = GamePlayer.get(p);
                Selector s = BowSpleef.get().getSelector();
                // Bounds are written only when hasSelection is true for the player and the
                // selection map also holds an entry keyed by that Player. If hasSelection is true
                // but no entry exists, nothing is changed and no message is sent.
                if (s.hasSelection(gp.getPlayer()))
                {
                    if (s.getSelection().containsKey(p))
                    {
                        Location min = s.getSelection().get(p).low;
                        Location max = s.getSelection().get(p).high;
                        // HIGH is set before LOW. Both come from the same selection entry, so the
                        // arena always receives a matching pair.
                        game.getGameArena().setLocation(GameArena.LocationType.HIGH, max);
                        game.getGameArena().setLocation(GameArena.LocationType.LOW, min);
                        commandSender.sendMessage(Util.colorString("&aArena bounds set!"));
                    }
                }else{
                    commandSender.sendMessage(Util.colorString("&cPlease select the arena " +
                            "corners using BowSpleef's Wand (/bowspleef wand)."));
                    return true;
                }
            }else if (args[0].equalsIgnoreCase("setMinPlayers"))
            {
                // setMinPlayers has no player check. args must be [sub-command, name, amount]. For
                // example, "/bs setMinPlayers arena1 2" gives a length of 3 and passes both length
                // checks, while "/bs setMinPlayers arena1" stops at the second check.
                if (!perm(commandSender, "bowspleef.admin")) return true;
                if (args.length <= 1)
                {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the arena name."));
                    return true;
                }
                if (args.length <= 2) {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the amount of players."));
                    return true;
                }
                if (BowSpleef.get().getGM().doesMapExists(args[1]))
                {
                     Game game = BowSpleef.get().getGM().getGameFromName(args[1]);
                     // The isInteger guard comes before parseInt, so a non-numeric amount is
                     // reported to the sender and cannot raise a NumberFormatException here.
                     if (!MathUtils.isInteger(args[2]))
                     {
                         commandSender.sendMessage(Util.colorString("&cMin players must be a number."));
                         return true;
                     }
                     game.getGameArena().setMinPlayers(Integer.parseInt(args[2]));
                     commandSender.sendMessage(Util.colorString("&aMin players successfully set!"));
                }else{
                    commandSender.sendMessage(Util.colorString("&cInvalid arena."));
                }
            }else if (args[0].equalsIgnoreCase("setMaxPlayers"))
            {
                // setMaxPlayers mirrors setMinPlayers, with the same argument layout and integer
                // guard. The value it sets is the limit the join sub-command compares against.
                if (!perm(commandSender, "bowspleef.admin")) return true;
                if (args.length <= 1)
                {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the arena name."));
                    return true;
                }
                if (args.length <= 2) {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the amount of players."));
                    return true;
                }
                if (BowSpleef.get().getGM().doesMapExists(args[1]))
                {
                    Game game = BowSpleef.get().getGM().getGameFromName(args[1]);
                    if (!MathUtils.isInteger(args[2]))
                    {
                        commandSender.sendMessage(Util.colorString("&cMax players must be a number."));
                        return true;
                    }
                    game.getGameArena().setMaxPlayers(Integer.parseInt(args[2]));
                    commandSender.sendMessage(Util.colorString("&aMax players successfully set!"));
                }else{
                    commandSender.sendMessage(Util.colorString("&cInvalid arena."));
                }
            }else if (args[0].equalsIgnoreCase("start"))
            {
                // start is allowed with either the admin or the mod permission. Without an arena
                // name, it acts on the game the sender is currently in. That form is player-only,
                // and it does nothing silently when the sender is not in a game.
                if (!perm(commandSender, "bowspleef.admin") && !perm(commandSender, "bowspleef.mod")) return true;
                if (args.length == 1)
                {
                    if (!isPlayer) return true;
                    Player p = (Player) commandSender;
                    GamePlayer gp = GamePlayer.get(p.getUniqueId());
                    if (gp.isInGame())
                    {
                        // Grace time starts only from PRE_GAME or STARTING. In any other state the
                        // command does nothing and sends no message.
                        if (gp.getGame().getState() == Game.GameState.PRE_GAME ||
                                gp.getGame().getState() == Game.GameState.STARTING)
                        {
                            gp.getGame().startGraceTime();
                            commandSender.sendMessage(Util.colorString("&aGame started."));
                        }
                    }
                }else {
                    // With an arena name, the state rule is the same, but the confirmation is sent
                    // before startGraceTime runs.
                    if (BowSpleef.get().getGM().doesMapExists(args[1])) {
                        Game game = BowSpleef.get().getGM().getGameFromName(args[1]);
                        if (game.getState() == Game.GameState.PRE_GAME || game.getState() == Game.GameState.STARTING) {
                            commandSender.sendMessage(Util.colorString("&aGame started."));
                            game.startGraceTime();
                        }
                    }else {
                        commandSender.sendMessage(Util.colorString("&cInvalid arena."));
                    }
                }
            }else if (args[0].equalsIgnoreCase("stop"))
            {
                // stop uses the same permissions as start, and it too chooses between the sender's
                // own game and a named arena. Only an IN_GAME game is ended, through endGame(null,
                // false, false). A game in any other state is left untouched.
                if (!perm(commandSender, "bowspleef.admin") && !perm(commandSender, "bowspleef.mod")) return true;
                if (args.length == 1)
                {
                    if (!isPlayer) return true;
                    Player p = (Player) commandSender;
                    GamePlayer gp = GamePlayer.get(p.getUniqueId());
                    if (gp.isInGame())
                    {
                        if (gp.getGame().getState() == Game.GameState.IN_GAME)
                        {
                            commandSender.sendMessage(Util.colorString("&cForced game to stop."));
                            gp.getGame().endGame(null, false, false);
                        }
                    }
                }else {
                    if (BowSpleef.get().getGM().doesMapExists(args[1])) {
                        Game game = BowSpleef.get().getGM().getGameFromName(args[1]);
                        if (game.getState() == Game.GameState.IN_GAME) {
                            commandSender.sendMessage(Util.colorString("&cForced game to stop."));
                            game.endGame(null, false, false);
                        }
                    }else {
                        commandSender.sendMessage(Util.colorString("&cInvalid arena."));
                    }
                }
            }else if (args[0].equalsIgnoreCase("join"))
            {
                // join is player-only. Without a name, the game manager picks a game for the
                // player through findGameFor; with a name, that arena's state decides whether the
                // player may join.
                if (!isPlayer) return true;
                final Player p = (Player) commandSender;
                if (args.length == 1)
                {
                    // A missing GamePlayer gets the datawait message. It is checked before
                    // isInGame, which would otherwise be called on null.
                    if (GamePlayer.get(p.getUniqueId()) == null)
                    {
                        p.sendMessage(Util.colorString(BowSpleef.get().getLanguage().datawait, p));
                        return true;
                    }
                    if (GamePlayer.get(p.getUniqueId()).isInGame())
                    {
                        p.sendMessage(Util.colorString(BowSpleef.get().getLanguage().ingame, p));
                        return true;
                    }
                    // findGameFor is called twice. The first call only tests for null, and the
                    // game that the second call returns is the one the player is added to.
                    if (BowSpleef.get().getGM().findGameFor(GamePlayer.get(p.getUniqueId())) == null)
                    {
                        p.sendMessage(Util.colorString(BowSpleef.get().getLanguage().gamenotfound, p));
                    }else{
                        BowSpleef.get().getGM().findGameFor(GamePlayer.get(p.getUniqueId())).addPlayer(GamePlayer.get(p.getUniqueId()));
                    }
                }else {
                    if (BowSpleef.get().getGM().doesMapExists(args[1])) {
                        Game game = BowSpleef.get().getGM().getGameFromName(args[1]);
                        // Joining is allowed in PRE_GAME or STARTING, or in any state when the
                        // joinWhileStarting option is on. Because that test is first,
                        // joinWhileStarting = true admits players even while the game is ENDING or
                        // RESTORING.
                        if (game.getState() == Game.GameState.PRE_GAME ||
                                game.getState() == Game.GameState.STARTING
                                || BowSpleef.get().getOptions().joinWhileStarting) {
                            // The arena counts as full when it has reached its maximum and the
                            // player lacks the full-join bypass permission. For example, with a
                            // maximum of 8 and 8 players, the size test 8 >= 8 is true, so only a
                            // player with bowspleef.joinfull gets in.
                            if (game.getPlayers().size() >= game.getMaxPlayers() && !p.hasPermission("bowspleef.joinfull"))
                            {
                                p.sendMessage(Util.colorString(BowSpleef.get().getLanguage().gamefull, p));
                                return true;
                            }
                            if (GamePlayer.get(p.getUniqueId()) == null)
                            {
                                p.sendMessage(Util.colorString(BowSpleef.get().getLanguage().datawait, p));
                                return true;
                            }
                            if (GamePlayer.get(p.getUniqueId()).isInGame())
                            {
                                p.sendMessage(Util.colorString(BowSpleef.get().getLanguage().ingame, p));
                                return true;
                            }
                            game.addPlayer(GamePlayer.get(p.getUniqueId()));
                        } else if (game.getState() == Game.GameState.ENDING ||
                                game.getState() == Game.GameState.RESTORING){
                            p.sendMessage(Util.colorString(BowSpleef.get().getLanguage().restoring, p));
                            return true;
                        } else {
                            p.sendMessage(Util.colorString(BowSpleef.get().getLanguage().started, p));
                            return true;
                        }
                    }
                }
            }else if (args[0].equalsIgnoreCase("leave"))
            {
                // leave removes the sender from their current game, calling removePlayer with the
                // flags false, true. A sender who is not in a game gets no response.
                if (!isPlayer) return true;
                GamePlayer gp = GamePlayer.get(((Player) commandSender).getUniqueId());
                if (gp.isInGame())
                {
                    gp.getGame().removePlayer(gp, false, true);
                }
            }else if (args[0].equalsIgnoreCase("wand"))
            {
                // wand gives the admin a stick named as BowSpleef's Wand. The message explains
                // that left click sets the LOW corner and right click sets the HIGH corner, which
                // setBounds later reads from the Selector.
                if (!isPlayer) return true;
                Player player = (Player)commandSender;
                if (!perm(commandSender, "bowspleef.admin")) return true;
                player.getInventory().addItem(ItemFactory.create(Material.STICK, Util.colorString("&6BowSpleef's Wand")));
                commandSender.sendMessage(Util.colorString("&eUse &cLeft Click &eto select &cLOW &eand &aRight Click &eto select &aHIGH&e."));
            }else if (args[0].equalsIgnoreCase("config"))
            {
                if (!perm(commandSender, "bowspleef.admin")) return true;
                // Usage is config set <path> <value>, or config save.
                if (args.length == 1)
                {
                    commandSender.sendMessage(Util.colorString("&cUse: &e/BowSpleef config set <path> <value>"));
                    commandSender.sendMessage(Util.colorString("&cExample: &8/BowSpleef config set Options.Game.Spawn-Falling-Blocks false"));
                    return true;
                }
                // The length checks allow "config save" (length 2) and "config set <path> <value>"
                // (length 4). Any length-3 form is refused, including "config save extra". For
                // example, "/bs config set Options.Game-Length 500" splits into four arguments and
                // reaches the set branch.
                if (args.length == 2 && !args[1].equalsIgnoreCase("save"))
                {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the path."));
                    return true;
                }
                if (args.length == 3)
                {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the value."));
                    return true;
                }
                if (args[1].equalsIgnoreCase("save"))
                {
                    try {
                        BowSpleef.get().getOptions().save();
                        commandSender.sendMessage(Util.colorString("&aConfig successfully updated!"));
                    }catch (InvalidConfigurationException e)
                    {
                        commandSender.sendMessage(Util.colorString("&cFailed on save config!"));
                        e.printStackTrace();
                    }
                }else if (args[1].equalsIgnoreCase("set"))
                {
                    // The path is checked against a fresh load of the options file on disk, not
                    // against the in-memory options. contains() requires the path to exist
                    // already, so this command can change keys but cannot add new ones.
                    FileConfiguration f = YamlConfiguration.loadConfiguration(BowSpleef.get().getOptions().getFile());
                    if (!f.contains(args[2]))
                    {
                        commandSender.sendMessage(Util.colorString("&cInvalid path!"));
                        commandSender.sendMessage(Util.colorString("&cExample: &8/BowSpleef config set Options.Game-Length 500"));
                        return true;
                    }
                    // Paths starting with Storage (matched case-sensitively), paths containing
                    // Bungee, and two exact Advanced paths (matched ignoring case) are refused
                    // while the plugin runs.
                    if (args[2].startsWith("Storage") || args[2].contains("Bungee") ||
                            args[2].equalsIgnoreCase("Advanced.Cache-In-Memory") || args[2].equalsIgnoreCase("Advanced.Per-World-Arena"))
                    {
                        commandSender.sendMessage(Util.colorString("&cUnable to update &4&l " + args[2] +
                                "&c: The path is being used! Please disable the plugin to modify this value."));
                        return true;
                    }
                    // args[3] is stored as a String whatever type the key held before, and
                    // anything after the fourth argument is ignored, so a value containing spaces
                    // keeps only its first word. After the file is written, load() reads it into
                    // the options object and save() writes that object back to the file.
                    f.set(args[2], args[3]);
                    try {
                        f.save(BowSpleef.get().getOptions().getFile());
                        BowSpleef.get().getOptions().load();
                        BowSpleef.get().getOptions().save();
                        commandSender.sendMessage(Util.colorString("&eValue of &b" +
                                args[2] + " &echanged to &a" + args[3]));
                        commandSender.sendMessage(Util.colorString("&aConfig successfully updated!"));
                    }catch (InvalidConfigurationException | IOException e)
                    {
                        commandSender.sendMessage(Util.colorString("&cFailed on save config!"));
                        e.printStackTrace();
                    }
                }
            }else if (args[0].equalsIgnoreCase("reload"))
            {
                // reload reads the options first and then the language file. If the options load
                // throws, the jump to the catch means the language file is not reloaded.
                if (!perm(commandSender, "bowspleef.admin")) return true;
                try
                {
                    BowSpleef.get().getOptions().load();
                    BowSpleef.get().getLanguage().load();
                    commandSender.sendMessage(Util.colorString("&aConfig & Language files successfully updated!"));
                }catch (InvalidConfigurationException e)
                {
                    commandSender.sendMessage(Util.colorString("&cFailed while saving or updating config."));
                    e.printStackTrace();
                }
            }else if (args[0].equalsIgnoreCase("stats"))
            {
                // stats is player-only. It takes the language file's stats lines and replaces each
                // placeholder with a value from the sender's GamePlayer, one call at a time, with
                // each replaceAll returning the list used by the next. For example, a line "%wins%
                // wins" becomes "3 wins" for a player with 3 wins.
                if (!isPlayer) return true;
                Player p = (Player) commandSender;
                GamePlayer gp = GamePlayer.get(p.getUniqueId());
                List<String> messages = Util.colorList(BowSpleef.get().getLanguage().playerStats);
                messages = Util.replaceAll(messages, "%games_played%", Integer.toString(gp.getGamesPlayed()));
                messages = Util.replaceAll(messages, "%wins%", Integer.toString(gp.getWins()));
                messages = Util.replaceAll(messages, "%losses%", Integer.toString(gp.getLosses()));
                messages = Util.replaceAll(messages, "%shots%", Integer.toString(gp.getArrowsShot()));
                messages = Util.replaceAll(messages, "%balance%", Integer.toString(gp.getMoney()));
                messages = Util.replaceAll(messages, "%player%", p.getName());
                // Each line is coloured again, this time with the player passed in, before it is
                // sent. This happens after colorList has already run on the raw list.
                for (String str : messages) {
                    gp.getPlayer().sendMessage(Util.colorString(str, gp.getPlayer()));
                }
                return false;
            }else if (args[0].equalsIgnoreCase("forceRestore"))
            {
                // forceRestore checks hasPermission directly and calls restore(true, true) on the
                // named arena. There is no arena existence check or state check here.
                if (!commandSender.hasPermission("bowspleef.admin")) return true;
                if (args.length <= 1)
                {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the arena name."));
                    return true;
                }
                BowSpleef.get().getGM().getGameFromName(args[1]).restore(true, true);
            }else if (args[0].equalsIgnoreCase("updateLeaderboard"))
            {
                // The leaderboard update happens in two steps: sendUpdate now, then receiveUpdate
                // after a delay of 180. The success message is sent only once the second step has
                // run.
                if (!commandSender.hasPermission("bowspleef.admin")) return true;
                commandSender.sendMessage(Util.colorString("&eUpdating leaderboard...."));
                BowSpleef.get().getLeaderboardManager().sendUpdate();
                Runner.make(BowSpleef.get()).delay(180).run(() -> {
                    BowSpleef.get().getLeaderboardManager().receiveUpdate();
                    commandSender.sendMessage(Util.colorString("&aSucess!"));
                });
            }else if (args[0].equalsIgnoreCase("coins"))
            {
                // The layout is coins <set|add|remove> <player> <amount>. The amount is checked as
                // an integer before the action word is read. An action other than the three shown
                // passes every check and then does nothing.
                if (!commandSender.hasPermission("BowSpleef.admin")) return true;
                if (args.length == 1)
                {
                    commandSender.sendMessage(Util.colorString("&cUse &e/bs coins <set/remove/add> <player> <amount>"));
                    return true;
                }
                if (args.length == 2)
                {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the player name."));
                    return true;
                }
                if (args.length == 3)
                {
                    commandSender.sendMessage(Util.colorString("&cPlease specify the amount."));
                    return true;
                }
                if (!MathUtils.isInteger(args[3]))
                {
                    commandSender.sendMessage(Util.colorString("&cAmount must be a number."));
                    return true;
                }
                // An online player's in-memory GamePlayer is changed at once. Otherwise the
                // storage layer is first asked whether the name exists, and it reports back
                // through callbacks, so the replies to the sender can arrive after onCommand has
                // returned.
                if (args[1].equalsIgnoreCase("set"))
                {
                    Player player = Util.find(args[2]);
                    if (player == null)
                    {
                        commandSender.sendMessage(Util.colorString("&cPlayer is not online, checking database..."));
                        BowSpleef.get().getStorage().doesPlayerExists(args[2], new Callback<Boolean>()
                        {
                            @Override
                            public void onCall(Boolean result) {
                                if (result)
                                {
                                    commandSender.sendMessage(Util.colorString("&aPlayer found, changing values..."));

                                    // The lambda receives the storage result, and the sender is
                                    // told whether setCoins succeeded. args and commandSender are
                                    // captured from the enclosing call.
                                    BowSpleef.get().getStorage().setCoins(args[2], Integer.parseInt(args[3]), success -> {
                                        if (success)
                                        {
                                            commandSender.sendMessage(
                                                    Util.colorString("&aSet &b" + args[3] + " &acoins to &6" + args[2]) + ".");
                                        }else{
                                            commandSender.sendMessage(Util.colorString("&cProcess failed."));
                                        }
                                    });
                                }else{
                                    commandSender.sendMessage(Util.colorString("&cPlayer not found."));
                                }
                            }
                        });

                    }else{
                        GamePlayer.get(player).setMoney(Integer.parseInt(args[3]));
                        commandSender.sendMessage(Util.colorString("&aSet &b" + args[3] + " &acoins to &6" + args[2]) + ".");
                    }
                }else if (args[1].equalsIgnoreCase("add"))
                {
                    Player player = Util.find(args[2]);
                    if (player == null)
                    {
                        commandSender.sendMessage(Util.colorString("&cPlayer is not online, checking database..."));
                        BowSpleef.get().getStorage().doesPlayerExists(args[2], new Callback<Boolean>()
                        {
                            // coins is a field of the anonymous callback, not a local, so that the
                            // getCoins lambda can assign it; Java lambdas cannot assign enclosing
                            // locals.
                            int coins = 0;
                            @Override
                            public void onCall(Boolean result) {
                                if (result)
                                {
                                    commandSender.sendMessage(Util.colorString("&aPlayer found, changing values..."));

                                    BowSpleef.get().getStorage().getCoins(args[2], amount -> coins = amount);

                                    // setCoins receives the value coins holds at this point plus
                                    // the amount. For example, with coins at 40 and args[3] at 10,
                                    // the stored value is 50.
                                    BowSpleef.get().getStorage().setCoins(args[2], coins + Integer.parseInt(args[3]), new Callback<Boolean>() {
                                        @Override
                                        public void onCall(Boolean result) {
                                            if (result)
                                            {
                                                commandSender.sendMessage(
                                                        Util.colorString("&aAdded &b" + args[3] + " &acoins from &6" + args[2]) + ".");
                                            }else{
                                                commandSender.sendMessage(Util.colorString("&cProcess failed."));
                                            }
                                        }
                                    });
                                }else{
                                    commandSender.sendMessage(Util.colorString("&cPlayer not found."));
                                }
                            }
                        });

                    }else{
                        // For an online player, addMoney changes the GamePlayer directly, and the
                        // database is not consulted.
                        GamePlayer.get(player).addMoney(Integer.parseInt(args[3]));
                        commandSender.sendMessage(Util.colorString("&aAdded &b" + args[3] + " &acoins from &6" + args[2]) + ".");
                    }
                }else if (args[1].equalsIgnoreCase("remove"))
                {
                    Player player = Util.find(args[2]);
                    if (player == null)
                    {
                        commandSender.sendMessage(Util.colorString("&cPlayer is not online, checking database..."));
                        BowSpleef.get().getStorage().doesPlayerExists(args[2], new Callback<Boolean>()
                        {
                            // As in add, coins is a callback field so that the getCoins lambda can
                            // write to it.
                            int coins = 0;
                            @Override
                            public void onCall(Boolean result) {
                                if (result)
                                {
                                    commandSender.sendMessage(Util.colorString("&aPlayer found, changing values..."));

                                    BowSpleef.get().getStorage().getCoins(args[2], amount -> {
                                        coins = amount;
                                    });

                                    // The new value is coins minus the amount. For example, coins
                                    // 40 and args[3] 15 store 25. There is no lower bound here, so
                                    // a larger amount gives a negative value.
                                    BowSpleef.get().getStorage().setCoins(args[2], coins - Integer.parseInt(args[3]), new Callback<Boolean>() {
                                        @Override
                                        public void onCall(Boolean result) {
                                            if (result)
                                            {
                                                commandSender.sendMessage(
                                                        Util.colorString("&aRemoved &b" + args[3] + " &acoins from &6" + args[2]) + ".");
                                            }else{
                                                commandSender.sendMessage(Util.colorString("&cProcess failed."));
                                            }
                                        }
                                    });
                                }else{
                                    commandSender.sendMessage(Util.colorString("&cPlayer not found."));
                                }
                            }
                        });

                    }else{
                        // For an online player, removeMoney changes the GamePlayer directly, and
                        // the database is not consulted.
                        GamePlayer.get(player).removeMoney(Integer.parseInt(args[3]));
                        commandSender.sendMessage(Util.colorString("&aRemoved &b" + args[3] + " &acoins from &6" + args[2]) + ".");
                    }
                }
            }else if (args[0].equalsIgnoreCase("joinmenu") || args[0].equalsIgnoreCase("joingui"))
            {
                // Both joinmenu and joingui open the menu. The permission is checked before the
                // player check, and the menu is shown only to players not already in a game;
                // others get no response.
                if (!commandSender.hasPermission("bowspleef.joinmenu")) return true;
                if (!(commandSender instanceof Player)) return true;
                GamePlayer gp = GamePlayer.get(((Player) commandSender).getUniqueId());
                if (!gp.isInGame())
                {
                    GameJoinMenu.showGameJoinMenu(GamePlayer.get(((Player) commandSender).getUniqueId()));
                }
            }else if (args[0].equalsIgnoreCase("help"))
            {
                // The page comes from args[1] when that argument is an integer, and defaults to 1.
                // For example, "/bs help 2" gives page 2 and "/bs help x" gives page 1.
                help(commandSender, args.length > 1 && MathUtils.isInteger(args[1]) ? Integer.parseInt(args[1]) : 1);
            }
        }else {
            // With no arguments, only admins see help page 1. Everyone else gets no output, and
            // both cases return true.
            if (perm(commandSender, "bowspleef.admin"))help(commandSender,1);
            return true;
        }
        return false;
    }

    /**
     * Completes only the first two argument positions. Returning null leaves Bukkit's default
     * completion in place, which suggests online player names, for example the player name in
     * "coins add <player>".
     */
    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command command,
                                                @NotNull String alias, @NotNull String[] args)
    {
        // Admins get every sub-command name. Other senders get just the five sub-commands that
        // need no admin permission, although start and stop also accept the mod permission.
        if (args.length == 1)
        {
            if (commandSender.hasPermission("bowspleef.admin"))
                return Arrays.asList(  "create","setLobby","setSpawn","setSpectatorSpawn","setBounds","setMinPlayers",
                                       "setMaxPlayers","finish","edit","delete","setgspawn","start","stop", "config","coins",
                                       "updateLeaderboard", "forceRestore", "leave", "join", "stats", "reload", "joinmenu", "help");
            return Arrays.asList("stats","join","leave", "joinmenu", "help");
        }else if (args.length == 2)
        {
            // Suggest the action for the sub-command typed in the first argument
            if (args[0].equalsIgnoreCase("coins"))
            {
                return Arrays.asList("add", "remove", "set");
            }else if (args[0].equalsIgnoreCase("config"))
            {
                return Arrays.asList("set","save");
            }
            return null;
        }
        return null;
    }

    /**
     * A thin wrapper around hasPermission, used by most branches. A few branches, such as
     * forceRestore, coins and joinmenu, call hasPermission directly instead.
     */
    private boolean perm(CommandSender p, String perm)
    {
        return p.hasPermission(perm);
    }

    /**
     * Sends the one-line pointer to the help command.
     */
    @SuppressWarnings("deprecation")
    private void helper(CommandSender s)
    {
        s.sendMessage(Util.colorString("&cInvalid command usage. Use &6/bowspleef help &cfor help."));
    }

    /**
     * Prints one of three fixed help pages. Any other number, such as 0, 4 or a negative value,
     * recurses once into page 1, which is always handled, so the recursion stops there.
     */
    @SuppressWarnings("deprecation")
    private void help(CommandSender p, int page)
    {
        if (page == 1)
        {
            p.sendMessage(Util.colorString("&7&m----------------{ &9&lBowSpleef&f&7&m }----------------"));
            p.sendMessage(" ");
            p.sendMessage(Util.colorString("&e/bs setgspawn &f&l- &7Set global spawn"));
            p.sendMessage(" ");
            p.sendMessage(Util.colorString("&e/bs create <name> &f&l- &7Create a new arena"));
            p.sendMessage(Util.colorString("&e/bs setLobby <name> &f&l- &7Set arena waiting lobby"));
            p.sendMessage(Util.colorString("&e/bs setSpawn <name> &f&l- &7Set arena spawn"));
            p.sendMessage(Util.colorString("&e/bs setMinPlayers <name> <amount> &f&l- &7Set min of players to start"));
            p.sendMessage(Util.colorString("&e/bs setMaxPlayers <name> <amount> &f&l- &7Set the player limit"));
            p.sendMessage(Util.colorString("&e/bs setBounds <name> &f&l- &7Set arena bounds"));
            p.sendMessage(Util.colorString("&e/bs finish <name> &f&l- &7Finish the arena setup and create the game"));
            p.sendMessage(" ");
            p.sendMessage(Util.colorString("&7Page &a1&7. Use &e/bs help 2 &7for more commands."));
            p.sendMessage(" ");
            p.sendMessage(Util.colorString("&7&m----------------{ &9&lBowSpleef&f&7&m }----------------"));
        }else if (page == 2)
        {
            p.sendMessage(Util.colorString("&7&m----------------{ &9&lBowSpleef&f&7&m }----------------"));
            p.sendMessage(" ");
            p.sendMessage(Util.colorString("&e/bs start <name> &f&l- &7Force the game to start"));
            p.sendMessage(Util.colorString("&e/bs stop <name> &f&l- &7Force the game to stop"));
            p.sendMessage(Util.colorString("&e/bs delete <name> &f&l- &7Delete an arena"));
            p.sendMessage(Util.colorString("&e/bs edit <name> &f&l- &7Edit an arena"));
            p.sendMessage(Util.colorString("&e/bs config &f&l- &7Manager the config options file."));
            p.sendMessage(Util.colorString("&e/bs coins set/add/remove <player> <amount> &f&l- &7Manager the economy system"));
            p.sendMessage(" ");
            p.sendMessage(Util.colorString("&7Page &a2&7. Use &e/bs help 3 &7for more commands."));
            p.sendMessage(" ");
            p.sendMessage(Util.colorString("&7&m----------------{ &9&lBowSpleef&f&7&m }----------------"));
        }else if (page == 3)
        {
            p.sendMessage(Util.colorString("&7&m----------------{ &9&lBowSpleef&f&7&m }----------------"));
            p.sendMessage(" ");
            p.sendMessage(Util.colorString("&e/bs wand &f&l- &7Area selection tool"));
            p.sendMessage(Util.colorString("&e/bs reload &f&l- &7Reload all config files."));
            p.sendMessage(Util.colorString("&e/bs stats &f&l- &7BowSpleef stats."));
            p.sendMessage(" ");
            p.sendMessage(Util.colorString("&7&m----------------{ &9&lBowSpleef&f&7&m }----------------"));
        }else{
            help(p, 1);
        }
    }
}
