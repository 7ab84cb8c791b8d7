/*
 * End-to-end tests that drive the plugin on a simulated server through commands, block clicks,
 * sign edits and ticks. Each test then checks games, player positions and inventories, sign text,
 * and the YAML files in the data folder. Most tests start from arena, which sets up a named arena
 * with the given minimum and maximum player counts, as the first test reads back from the map
 * file. After every test the server must report no handler exceptions and no logged errors.
 */
package com.sytaro.bowspleef;

import static org.junit.jupiter.api.Assertions.*;

import com.sytaro.bowspleef.game.Game;
import com.sytaro.bowspleef.game.Game.GameState;
import com.sytaro.bowspleef.game.player.GamePlayer;
import static com.sytaro.bowspleef.game.structure.GameArena.LocationType.PLAYER_SPAWN;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.event.block.Action;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ArenaTest extends PluginTest {

    /**
     * Runs after every test, so a swallowed handler exception or a logged error fails the test
     * even when all its assertions passed.
     */
    @AfterEach
    void noErrors() {
        assertEquals(0, server.getHandlerExceptions());
        assertTrue(server.getErrors().isEmpty(), server.getErrors().toString());
    }

    private File map(String name) {
        return new File(dataFolder(), "maps/" + name + ".yml");
    }

    private Game game(String name) {
        return BowSpleef.getGM().getGameFromName(name);
    }

    private GamePlayer gp(CraftPlayer p) {
        return GamePlayer.get(p);
    }

    /**
     * Places a standing sign at (x, 64, 10) and has the admin write the join lines on it; the
     * third line names the arena.
     */
    private Block sign(CraftPlayer admin, int x, String arena) {
        Block b = world.getBlockAt(x, 64, 10);
        b.setType(Material.SIGN_POST);
        admin.editSign(b, "[BowSpleef]", "join", arena);
        return b;
    }

    private String line(Block b, int i) {
        // Colour codes are stripped so lines compare as plain text such as "1/4".
        return org.bukkit.ChatColor.stripColor(((Sign) b.getState()).getLine(i));
    }

    private boolean near(CraftPlayer p, Location l) {
        // Being within 0.01 blocks counts as the same spot, which allows for floating-point
        // positions after a teleport.
        return p.getLocation().distance(l) < 0.01;
    }

    @Test
    void adminSetsUpAnArenaThatIsStoredAndReloaded() {
        CraftPlayer admin = admin("Admin");
        Game g = arena(admin, "a1", 2, 4);
        // Each setup step must have sent its confirmation to the admin.
        for (String m : new String[] {"Arena a1 created!", "Location selected.", "Arena bounds set!", "Lobby successfully set!",
                "Spawn successfully set!", "Spectator Spawn successfully set!", "Min players successfully set!",
                "Max players successfully set!", "Game successfully reloaded!"}) {
            assertTrue(got(admin, m), m);
        }
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(map("a1"));
        assertEquals(2, yml.getInt("minPlayers"));
        assertEquals(4, yml.getInt("maxPlayers"));
        // A location is stored as the world name, then x, y and z, then two more numbers; 2.5 is
        // the middle of block 2.
        assertEquals("world;2.5;30.0;2.5;0.0;0.0", yml.getString("locations.LOBBY"));
        assertEquals("world;2.5;11.0;2.5;0.0;0.0", yml.getString("locations.PLAYER_SPAWN"));
        assertEquals("world;2.5;20.0;2.5;0.0;0.0", yml.getString("locations.SPEC_SPAWN"));
        // Only prefixes are checked for the corners, which span x and z from 0 to 4 and y from 5
        // to 15.
        assertTrue(yml.getString("locations.HIGH").startsWith("world;4.0;15.0;4.0"));
        assertTrue(yml.getString("locations.LOW").startsWith("world;0.0;5.0;0.0"));
        assertEquals(GameState.PRE_GAME, g.getState());
        assertEquals(1, BowSpleef.getGM().getGames().size());
        assertTrue(g.canStart);
        // 25 equals the 5 by 5 columns between the corners.
        assertEquals(25, g.getGameArena().getCuboid().getTNTs().size());

        // A disable and enable cycle shows the arena is rebuilt from its stored map file.
        server.disablePlugin();
        server.enablePlugin();
        Game back = game("a1");
        assertEquals(GameState.PRE_GAME, back.getState());
        assertEquals(4, back.getMaxPlayers());
        assertEquals(2, back.getGameArena().getMinPlayers());
        assertEquals(25, back.getGameArena().getCuboid().getTNTs().size());
        assertEquals(at(2.5, 11, 2.5), back.getGameArena().getLocation(PLAYER_SPAWN));
    }

    @Test
    void setupCommandsRefuseBadInput() {
        CraftPlayer admin = admin("Admin");
        CraftPlayer player = join("Player");
        // Each setup command with no name must ask for one. Every command except create must
        // answer "Invalid arena." for an unknown name. Messages are cleared first so got sees only
        // that reply.
        for (String c : new String[] {"create", "setLobby", "setSpawn", "setSpectatorSpawn", "setBounds", "setMinPlayers",
                "setMaxPlayers", "finish", "edit", "delete"}) {
            admin.getMessages().clear();
            run(admin, "bs " + c);
            assertTrue(got(admin, "Please specify the arena name."), c);
            admin.getMessages().clear();
            if (!c.equals("create")) {
                run(admin, "bs " + c + " nope 2");
                assertTrue(got(admin, "Invalid arena."), c);
            }
        }
        // The plain player's create writes no map file.
        run(player, "bs create a1");
        assertFalse(map("a1").exists());
        run(admin, "bs create a1");
        // Names clash regardless of case, so A1 is refused and only one game exists.
        run(admin, "bs create A1");
        assertTrue(got(admin, "An arena with this name already exists."));
        assertEquals(1, BowSpleef.getGM().getGames().size());
        run(admin, "bs setMinPlayers a1");
        assertTrue(got(admin, "Please specify the amount of players."));
        run(admin, "bs setMinPlayers a1 two");
        run(admin, "bs setMaxPlayers a1 4x");
        assertTrue(got(admin, "Min players must be a number.") && got(admin, "Max players must be a number."));
        // Both bad counts are rejected, and the max stays at 8, the value a new arena has before
        // setMaxPlayers.
        assertEquals(8, game("a1").getMaxPlayers());
        // setBounds is tried first with no corners, then after one wand left-click. Both tries are
        // refused, so the cuboid stays null.
        run(admin, "bs setBounds a1");
        run(admin, "bs wand");
        admin.getInventory().setHeldItemSlot(0);
        admin.interact(Action.LEFT_CLICK_BLOCK, world.getBlockAt(0, 5, 0));
        run(admin, "bs setBounds a1");
        assertEquals(2, admin.getMessages().stream().filter(m -> m.contains("Please select the arena corners")).count());
        assertNull(game("a1").getGameArena().getCuboid());
    }

    @Test
    void adminSetsGlobalSpawnEditsDeletesAndRestores() {
        CraftPlayer admin = admin("Admin");
        CraftPlayer player = join("Player");
        Game g = arena(admin, "a1", 2, 4);
        admin.setLocationRaw(at(50, 70, 50));
        run(admin, "bs setgspawn");
        // The global spawn goes to config.yml under Spawn, in the same location format.
        assertEquals("world;50.0;70.0;50.0;0.0;0.0",
                YamlConfiguration.loadConfiguration(new File(dataFolder(), "config.yml")).getString("Spawn"));

        run(player, "bs join a1");
        run(admin, "bs start a1");
        // This TNT is broken during the running game, so edit must put it back.
        world.getBlockAt(1, 10, 1).setType(Material.AIR);
        admin.setLocationRaw(at(0, 64, 0));
        // edit ends the running game, sends its players to the global spawn and returns the arena
        // to PRE_GAME with its blocks restored.
        run(admin, "bs edit a1");
        assertEquals(GameState.PRE_GAME, g.getState());
        assertFalse(gp(player).isInGame());
        assertTrue(near(player, at(50, 70, 50)));
        assertEquals(Material.TNT, world.getBlockAt(1, 10, 1).getType());
        // The admin is moved to the arena's player spawn after exactly 60 ticks, not one tick
        // sooner.
        server.tick(59);
        assertTrue(near(admin, at(0, 64, 0)));
        server.tick(1);
        assertTrue(near(admin, at(2.5, 11, 2.5)));

        run(player, "bs join a1");
        world.getBlockAt(2, 10, 2).setType(Material.AIR);
        // forceRestore empties the game and sets RESTORING at once. Two ticks later the blocks are
        // back, and a new Game object for a1 has replaced the old one while only one game remains.
        run(admin, "bs forceRestore a1");
        assertFalse(gp(player).isInGame());
        assertEquals(GameState.RESTORING, g.getState());
        server.tick(2);
        assertEquals(Material.TNT, world.getBlockAt(2, 10, 2).getType());
        assertNotSame(g, game("a1"));
        assertEquals(GameState.PRE_GAME, game("a1").getState());
        assertEquals(1, BowSpleef.getGM().getGames().size());

        run(admin, "bs delete a1");
        assertTrue(got(admin, "Arena a1 deleted!"));
        assertNull(game("a1"));
        assertFalse(map("a1").exists());
        // An arena that was created but never set up can be deleted as well, leaving no games and
        // no file.
        run(admin, "bs create b1");
        run(admin, "bs delete b1");
        assertTrue(BowSpleef.getGM().getGames().isEmpty());
        assertFalse(map("b1").exists());
    }

    @Test
    void playerJoinsAndLeavesByCommandItemAndMenu() {
        CraftPlayer admin = admin("Admin");
        Game g = arena(admin, "a1", 2, 4);
        Block sign = sign(admin, 10, "a1");
        admin.setLocationRaw(at(50, 70, 50));
        run(admin, "bs setgspawn");
        CraftPlayer p = join("Player");
        run(p, "bs join a1");
        assertSame(g, gp(p).getGame());
        // Joining teleports the player to the lobby at (2.5, 30, 2.5) and puts a bed in slot 8 and
        // an emerald in slot 0. The sign's last line counts players against the max.
        assertTrue(near(p, at(2.5, 30, 2.5)));
        assertEquals(Material.BED, p.getInventory().getItem(8).getType());
        assertEquals(Material.EMERALD, p.getInventory().getItem(0).getType());
        assertEquals("1/4", line(sign, 3));

        // Leaving returns the player to the global spawn, removes the bed and lowers the sign
        // count.
        run(p, "bs leave");
        assertFalse(gp(p).isInGame());
        assertTrue(near(p, at(50, 70, 50)));
        assertTrue(got(p, "Player left the game."));
        assertEquals("0/4", line(sign, 3));
        assertNull(p.getInventory().getItem(8));

        run(p, "bs join a1");
        // Right-clicking while holding the bed in slot 8 also leaves the game.
        p.getInventory().setHeldItemSlot(8);
        p.interact(Action.RIGHT_CLICK_AIR, null);
        assertFalse(gp(p).isInGame());
        assertTrue(near(p, at(50, 70, 50)));
        assertTrue(g.getPlayers().isEmpty());

        // Without bowspleef.joinmenu no menu opens, so the top inventory is still the player's own
        // crafting grid.
        run(p, "bs joinmenu");
        assertEquals("container.crafting", p.getOpenInventory().getTopInventory().getName());
        p.addPermission("bowspleef.joinmenu");
        run(p, "bs joinmenu");
        // The menu's first slot carries the arena's name, and clicking it joins that game.
        assertEquals("a1", p.getOpenInventory().getTopInventory().getItem(0).getItemMeta().getDisplayName());
        p.click(0);
        assertSame(g, gp(p).getGame());
    }

    @Test
    void joinIsRefusedWhenFullStartedEndingOrAlreadyIn() {
        CraftPlayer admin = admin("Admin");
        CraftPlayer p = join("P"), q = join("Q"), r = join("R");
        // With no arena yet, a join without a name finds nothing.
        run(p, "bs join");
        assertTrue(got(p, "No game was found."));
        // A max of 1 makes the game full after a single player.
        Game g = arena(admin, "a1", 3, 1);
        // This player is joined through server.join rather than the join helper, and the reply
        // shows their data is still loading.
        CraftPlayer loading = server.join("Loading");
        run(loading, "bs join a1");
        assertTrue(got(loading, "Your data is still loading"));
        run(p, "bs join");
        assertSame(g, gp(p).getGame());
        // A join without a name only picks a game with room. With a1 full, q gets "No game was
        // found.", while naming a1 gives "This game is full.".
        run(q, "bs join");
        assertTrue(got(q, "No game was found."));
        run(q, "bs join a1");
        assertTrue(got(q, "This game is full."));
        assertFalse(gp(q).isInGame());
        // bowspleef.joinfull lets q past the max, so the game has 2 players with a max of 1.
        q.addPermission("bowspleef.joinfull");
        run(q, "bs join a1");
        assertEquals(2, g.getPlayers().size());
        // The admin's first join succeeds. The next two, one by name and one without a name, are
        // refused, which gives two "already in a game" replies.
        run(admin, "bs join a1");
        run(admin, "bs join a1");
        run(admin, "bs join");
        assertEquals(2, admin.getMessages().stream().filter(m -> m.contains("You are already in a game.")).count());
        run(q, "bs join a1");
        assertTrue(got(q, "You can't use this command in-game."));

        run(admin, "bs start a1");
        r.addPermission("bowspleef.joinfull");
        // Even joinfull can't enter a started game.
        run(r, "bs join a1");
        assertTrue(got(r, "This game has already started."));
        // stop leaves the game ENDING. A join then gets the restoring reply, and the three players
        // stay in.
        run(admin, "bs stop a1");
        assertEquals(GameState.ENDING, g.getState());
        run(r, "bs join a1");
        assertTrue(got(r, "This game is restoring, try again soon."));
        assertFalse(gp(r).isInGame());
        assertEquals(3, g.getPlayers().size());
    }

    @Test
    void joinSignShowsTheGameJoinsAndIsRemovedByBreaking() {
        CraftPlayer admin = admin("Admin");
        Game g = arena(admin, "a1", 2, 4);
        Block sign = sign(admin, 10, "a1");
        assertEquals("[BowSpleef]", line(sign, 0));
        assertEquals("Waiting", line(sign, 1));
        assertEquals("a1", line(sign, 2));
        assertEquals("0/4", line(sign, 3));
        // The sign's location is stored in the map file without the two trailing numbers that
        // other locations carry.
        assertEquals("world;10.0;64.0;10.0", YamlConfiguration.loadConfiguration(map("a1")).getString("sign"));
        CraftPlayer p = join("Player");
        p.addPermission("bs.player");
        // Sign clicks need bs.player.
        p.interact(Action.RIGHT_CLICK_BLOCK, sign);
        assertSame(g, gp(p).getGame());
        assertEquals("1/4", line(sign, 3));
        // Breaking the sign unlinks it from the arena and removes the sign entry from the map
        // file.
        admin.breakBlock(sign);
        assertFalse(g.getGameArena().isSignSet());
        assertNull(YamlConfiguration.loadConfiguration(map("a1")).getString("sign"));
    }

    @Test
    void joinSignRefusesUnknownArenasPermissionlessPlayersAndClosedGames() {
        CraftPlayer admin = admin("Admin");
        // A join sign naming an unknown arena is removed at once, and the admin is told the arena
        // is invalid.
        Block bad = sign(admin, 12, "nope");
        assertEquals(Material.AIR, bad.getType());
        assertTrue(got(admin, "Invalid arena."));
        Game g = arena(admin, "a1", 3, 1);
        Block sign = sign(admin, 10, "a1");
        CraftPlayer p = join("P"), q = join("Q");
        p.interact(Action.RIGHT_CLICK_BLOCK, sign);
        // A sign click without bs.player is refused.
        assertTrue(got(p, "No permissions!"));
        assertFalse(gp(p).isInGame());
        p.addPermission("bs.player");
        q.addPermission("bs.player");
        p.interact(Action.RIGHT_CLICK_BLOCK, sign);
        q.interact(Action.RIGHT_CLICK_BLOCK, sign);
        assertTrue(got(q, "This game is full."));
        assertEquals(1, g.getPlayers().size());
        CraftPlayer r = join("R");
        r.addPermission("bs.player");
        // For signs, the permission to join a full game is bs.joinfull, not bowspleef.joinfull.
        r.addPermission("bs.joinfull");
        r.interact(Action.RIGHT_CLICK_BLOCK, sign);
        assertEquals(2, g.getPlayers().size());
        run(admin, "bs start a1");
        q.interact(Action.RIGHT_CLICK_BLOCK, sign);
        assertTrue(got(q, "This game has already started."));
        // The sign's second line follows the state: "In game" once started, "Resetting" during the
        // restore, and "Waiting" again two ticks later.
        assertEquals("In game", line(sign, 1));
        run(admin, "bs forceRestore a1");
        assertEquals("Resetting", line(sign, 1));
        q.interact(Action.RIGHT_CLICK_BLOCK, sign);
        assertTrue(got(q, "This game is restoring, try again soon."));
        assertFalse(gp(q).isInGame());
        server.tick(2);
        assertEquals("Waiting", line(sign, 1));
    }
}
