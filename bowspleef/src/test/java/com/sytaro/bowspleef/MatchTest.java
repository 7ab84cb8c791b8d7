/*
 * Plays whole BowSpleef matches through chat commands and simulated player actions on the server
 * that PluginTest starts for each test, then checks game state, player stats, messages, entities
 * and blocks. The config shortens the lobby countdown, grace period and ending time so every phase
 * fits within the 200-tick limit of until. play builds arena a1 through the inherited arena
 * helper, joins three players and force-starts the game. The shared fields admin, a, b, c and g
 * are set either by play or by a test itself, and the helpers read them. fall drops a player below
 * the floor, and the tests expect a different outcome in each phase.
 */
package com.sytaro.bowspleef;

import static org.junit.jupiter.api.Assertions.*;

import com.sytaro.bowspleef.api.ArrowHitEvent;
import com.sytaro.bowspleef.api.TNTPrimedDespawnEvent;
import com.sytaro.bowspleef.game.Game;
import com.sytaro.bowspleef.game.Game.GameState;
import com.sytaro.bowspleef.game.player.GamePlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftArrow;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MatchTest extends PluginTest {

    @Override
    protected Map<String, Object> config() {
        Map<String, Object> c = new LinkedHashMap<>();
        // The countdown of 2 is what makes B later see "starts in 2". With ending time 1, forty
        // ticks (two seconds at 20 ticks a second) are enough for the game to end and be replaced.
        c.put("Options.Game.Lobby-Countdown", 2);
        c.put("Options.Game.Grace-Period", 1);
        c.put("Options.Game.Ending-Time", 1);
        c.put("Advanced.Blocks-Per-Iteration", 4); // the 25 TNT are five whole runs of the restore
        return c;
    }

    /**
     * These are set by play or by the test that uses them, and helpers such as fall and until read
     * g and the players from here.
     */
    private CraftPlayer admin, a, b, c;
    private Game g;

    /**
     * Registered only by the arrow test. It keeps every ArrowHitEvent in the order fired, and it
     * cancels each TNTPrimedDespawnEvent while keep is true, so a test can check that primed TNT
     * then stays.
     */
    public static class Api implements Listener {
        final List<ArrowHitEvent> hits = new ArrayList<>();
        boolean keep;
        @EventHandler public void hit(ArrowHitEvent e) { hits.add(e); }
        @EventHandler public void despawn(TNTPrimedDespawnEvent e) { e.setCancelled(keep); }
    }

    /**
     * The arena is a1 with a minimum of 2 and a maximum of 4 players, so three joiners are enough.
     * The admin's start command then begins the game without waiting for the countdown. With
     * graceOver true, the method returns only after grace has ended, or fails after 200 ticks.
     */
    private void play(boolean graceOver) {
        admin = admin("Admin");
        run(admin, "bs create a0");
        g = arena(admin, "a1", 2, 4);
        a = join("A"); b = join("B"); c = join("C");
        for (CraftPlayer p : new CraftPlayer[] {a, b, c}) run(p, "bs join a1");
        run(admin, "bs start a1");
        if (graceOver) until(() -> !g.isInGracePeriod());
    }

    /**
     * Y -1 is under the TNT floor at y 10 and below the arena bounds, which run from y 5 to y 15.
     */
    private void fall(CraftPlayer p) {
        p.moveTo(at(2.5, -1, 2.5));
    }

    /**
     * Counts across the whole server, so arrows shot by players outside the game are included too.
     */
    private long count(Class<?> type) {
        return server.getAllEntities().stream().filter(type::isInstance).count();
    }

    private static GamePlayer gp(CraftPlayer p) {
        return GamePlayer.get(p);
    }

    /**
     * Returns 25 when the whole 5x5 floor that arena lays at y 10 is TNT, which is how the tests
     * check a restore.
     */
    private int tnt() {
        int n = 0;
        for (int x = 0; x < 5; x++) for (int z = 0; z < 5; z++) n += world.getBlockAt(x, 10, z).getType() == Material.TNT ? 1 : 0;
        return n;
    }

    /**
     * Ticks one at a time, for at most 200 ticks (ten seconds), and stops as soon as the condition
     * holds. The final assert turns a condition that is never met into a failure instead of a
     * hang.
     */
    private void until(BooleanSupplier c) {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) server.tick(1);
        assertTrue(c.getAsBoolean());
    }

    @Test // countdown, grace, play with bought extras, elimination, win, restore, sign
    void matchCountsDownPlaysEliminatesEndsAndRestores() {
        admin = admin("Admin");
        g = arena(admin, "a1", 2, 4);
        // The sign stands outside the arena bounds. After the edit, its second line (index 1) is
        // expected to show the arena state: "In game" during play and "Waiting" after the restore.
        Block sign = world.getBlockAt(10, 5, 10);
        sign.setType(Material.SIGN_POST);
        admin.editSign(sign, "[BowSpleef]", "join", "a1");
        a = join("A"); b = join("B");
        run(a, "bs join a1");
        // With 1000 coins, A can afford both purchases. Each pass right-clicks to open the shop,
        // then clicks the triple-shot slot and the double-jump slot taken from the options.
        run(admin, "bs coins add A 1000");
        for (int slot : new int[] {BowSpleef.getOptions().tsSlot, BowSpleef.getOptions().djSlot}) {
            a.interact(Action.RIGHT_CLICK_AIR, null);
            a.click(slot);
        }
        // B is the second player, which meets the minimum of 2 and starts the countdown.
        run(b, "bs join a1");
        server.tick(20);
        assertEquals(GameState.STARTING, g.getState());
        assertTrue(got(b, "starts in 2"));
        until(() -> g.getState() == GameState.IN_GAME);
        assertTrue(g.isInGracePeriod() && a.getInventory().contains(Material.BOW) && a.getInventory().contains(Material.ARROW));
        // Y 11 is the game spawn that arena sets just above the floor.
        assertEquals(11, a.getLocation().getY());
        // These counts include A's purchases. Without them, the shop tests show a player starts
        // with one triple shot and two double jumps.
        assertEquals(2, gp(a).getTripleShots());
        assertEquals(3, gp(a).getDoubleJumps());
        assertEquals(1, gp(b).getGamesPlayed());
        assertTrue(((Sign) sign.getState()).getLine(1).contains("In game"));
        until(() -> !g.isInGracePeriod());
        // One floor block is removed here so that the later count of 25 proves the restore put it
        // back.
        world.getBlockAt(1, 10, 1).setType(Material.AIR);
        fall(a);
        assertEquals(1, ((CraftWorld) world).getLightningStrikes().size());
        assertTrue(gp(a).isSpectator() && a.getInventory().contains(Material.COMPASS));
        // A is eliminated and sent to the spectator spawn at y 20. Because only B remains, the
        // game moves straight to ENDING with B as the winner.
        assertEquals(20, a.getLocation().getY());
        assertEquals(GameState.ENDING, g.getState());
        assertEquals(1, gp(b).getWins());
        assertEquals(1, gp(a).getLosses());
        assertEquals(100, gp(b).getMoney());
        // Forty ticks cover the one-second ending plus the block restore. Afterwards the game
        // manager holds a new Game object under the same name, while still holding one game in
        // all.
        server.tick(40);
        Game next = BowSpleef.getGM().getGameFromName("a1");
        assertNotSame(g, next);
        assertEquals(1, BowSpleef.getGM().getGames().size());
        assertEquals(GameState.PRE_GAME, next.getState());
        assertEquals(25, tnt());
        assertFalse(gp(a).isInGame());
        assertTrue(((Sign) sign.getState()).getLine(1).contains("Waiting"));
        // A rejoining the fresh game shows the eliminated player was fully released.
        run(a, "bs join a1");
        assertTrue(next.getPlayers().contains(gp(a)));
        assertEquals(0, server.getHandlerExceptions());
    }

    @Test // fall in grace or lobby, /bs stop and start, countdown abort, no win on shutdown
    void forcedStartStopAndTheRulesAroundThem() {
        play(false);
        // A fall during grace is expected not to eliminate the player, who lands at the
        // spectator-spawn height of 20 instead.
        fall(a);
        assertFalse(gp(a).isSpectator());
        assertEquals(20, a.getLocation().getY());
        CraftPlayer mod = join("Mod");
        mod.addPermission("bowspleef.mod");
        run(mod, "bs stop a1");
        // Stopping a game by force ends it with no winner, and no player's win count rises.
        assertTrue(got(mod, "Forced game to stop.") && got(a, "without a winner"));
        assertEquals(GameState.ENDING, g.getState());
        assertEquals(0, gp(a).getWins() + gp(b).getWins() + gp(c).getWins());
        // Waits for the replacement Game object, which later steps then use through g.
        until(() -> BowSpleef.getGM().getGameFromName("a1") != g);
        g = BowSpleef.getGM().getGameFromName("a1");
        // An unknown arena name is expected to get "Invalid arena.". Stopping a game that is not
        // running is expected to produce no "Forced" message.
        run(admin, "bs start nope");
        run(admin, "bs stop a1");
        assertTrue(got(admin, "Invalid arena.") && admin.getMessages().stream().noneMatch(m -> m.contains("Forced")));
        run(a, "bs join a1");
        // A player waiting in the lobby who falls out is expected back at the lobby height of 30.
        fall(a);
        a.moveTo(at(2.5, -2, 2.5));
        assertEquals(30, a.getLocation().getY());
        run(b, "bs join a1");
        until(() -> g.getState() == GameState.STARTING);
        // When B leaves during the countdown, the arena drops below its minimum, and the game is
        // expected to return to PRE_GAME.
        run(b, "bs leave");
        until(() -> g.getState() == GameState.PRE_GAME);
        run(b, "bs join a1");
        run(mod, "bs start a1");
        assertTrue(got(mod, "Game started."));
        // Both GamePlayer objects are taken before the disable, so the same objects are checked
        // after it.
        GamePlayer ga = gp(a), gb = gp(b);
        server.disablePlugin();
        assertEquals(0, ga.getWins() + gb.getWins());
        assertFalse(ga.isInGame());
        assertTrue(server.getErrors().isEmpty());
    }

    @Test // bow shots and triple shots, refused in grace, counted for the player and the game
    void shotsAreTaggedCountedAndRefusedInGrace() {
        play(false);
        // During grace, the bow shot is cancelled and the left click (a triple shot) does nothing,
        // so neither the shot counter nor the arrow count moves.
        assertTrue(a.shootBow(1).isCancelled());
        a.interact(Action.LEFT_CLICK_AIR, null);
        assertEquals(0, gp(a).getArrowsShot() + count(Arrow.class));
        until(() -> !g.isInGracePeriod());
        // Once grace is over, a plugin arrow carries the BSArrow metadata and is set on fire.
        Arrow arrow = (Arrow) a.shootBow(1).getProjectile();
        assertTrue(arrow.hasMetadata("BSArrow") && arrow.getFireTicks() > 0);
        assertEquals(1, gp(a).getArrowsShot());
        // A starts with one triple shot. Using it adds three arrows, so the arrow count goes from
        // 1 to 4 and the triple-shot count goes to 0.
        a.interact(Action.LEFT_CLICK_AIR, null);
        assertEquals(4, count(Arrow.class));
        assertEquals(0, gp(a).getTripleShots());
        // With no triple shots left, a second left click adds no arrows and no shots.
        a.interact(Action.LEFT_CLICK_AIR, null);
        assertEquals(4, gp(a).getArrowsShot());
        assertEquals(4, count(Arrow.class));
        // C is eliminated and B leaves, which leaves A as the winner. The message reports A's four
        // shots.
        fall(c);
        run(b, "bs leave");
        assertTrue(got(a, "A won the game with 4 shots!"));
    }

    @Test // only tagged arrows in an arena fire ArrowHitEvent; primed TNT cleared unless cancelled
    void arrowHitFiresTheApiEventsAndClearsPrimedTnt() {
        play(true);
        Api api = new Api();
        server.getPluginManager().registerEvents(api, server.getPlugin());
        // Admin is outside any game. This burning arrow is expected to fire no ArrowHitEvent, so
        // the one recorded event comes from A's arrow.
        CraftArrow stray = (CraftArrow) admin.shootBow(1).getProjectile();
        stray.setFireTicks(100);
        stray.hit(world.getBlockAt(0, 10, 4));
        CraftArrow arrow = (CraftArrow) a.shootBow(1).getProjectile();
        arrow.hit(world.getBlockAt(2, 10, 4));
        assertEquals(1, api.hits.size());
        assertSame(g, api.hits.get(0).getGame());
        assertTrue(arrow.isDead());
        // Two primed TNT exist after the two hits. Within ten ticks they are gone unless the
        // despawn event is cancelled.
        assertEquals(2, count(TNTPrimed.class));
        server.tick(10);
        assertEquals(0, count(TNTPrimed.class));
        // With keep set, the listener cancels the despawn, so the TNT primed by this third hit is
        // still there after ten ticks.
        api.keep = true;
        ((CraftArrow) a.shootBow(1).getProjectile()).hit(world.getBlockAt(1, 10, 4));
        server.tick(10);
        assertEquals(1, count(TNTPrimed.class));
        assertEquals(0, server.getHandlerExceptions());
    }

    @Test // armed on a block out of grace, used on toggle; none in air, when spent or as spectator
    void doubleJumpArmsOnBlocksAndUsesAJump() {
        play(false);
        // A move on the floor during grace must not arm the double jump.
        a.moveTo(at(2.5, 11, 2.6));
        assertFalse(a.getAllowFlight());
        until(() -> !g.isInGracePeriod());
        // The raw set places A at y 14 without a move event, so the following move starts and ends
        // in the air, where the jump is expected to stay unarmed.
        a.setLocationRaw(at(2.5, 14, 2.5));
        a.moveTo(at(2.5, 14, 2.6));
        assertFalse(a.getAllowFlight());
        // A has two jumps. Each pass steps onto the floor to arm one, then toggles flight. The
        // toggle is expected to be cancelled and turned into a launch with vertical speed 0.9,
        // using up one jump.
        for (int left = 1; left >= 0; left--) {
            a.moveTo(at(2.5, 11, 2.5));
            a.moveTo(at(2.5, 11, 2.6));
            assertTrue(a.getAllowFlight());
            PlayerToggleFlightEvent e = a.toggleFlight(true);
            assertTrue(e.isCancelled() && !a.isFlying() && !a.getAllowFlight());
            assertEquals(0.9, a.getVelocity().getY(), 1e-9);
            assertEquals(left, gp(a).getDoubleJumps());
        }
        // With no jumps left, standing on the floor no longer arms flight, and the toggle is
        // neither cancelled nor lets A fly.
        a.moveTo(at(2.5, 11, 2.7));
        assertFalse(a.getAllowFlight());
        assertFalse(a.toggleFlight(true).isCancelled() || a.isFlying());
        // A spectator keeps normal flight, and the two jumps C started with stay untouched.
        fall(c);
        assertFalse(c.toggleFlight(true).isCancelled());
        assertTrue(c.isFlying());
        assertEquals(2, gp(c).getDoubleJumps());
    }

    @Test // each protection for a player in a game and none for one outside; fire and blasts in bounds
    void inGamePlayersAreProtectedAndHeldToTheRules() {
        play(true);
        CraftPlayer d = join("D");
        // With the admin permission, even an unknown bs subcommand passes the in-game command
        // block.
        a.addPermission("bowspleef.admin");
        run(a, "bs nothing");
        assertFalse(got(a, "can't use this command"));
        a.removePermission("bowspleef.admin");
        ItemFrame frame = world.spawn(at(40, 5, 40), ItemFrame.class);
        // A is in the game and D is not. Every event is expected to be cancelled for A only, and a
        // spectate teleport is expected to fail for A only. Of the two commands, exactly one
        // refusal is expected for A and none for D.
        for (CraftPlayer p : new CraftPlayer[] {a, d}) {
            boolean in = p == a;
            p.getInventory().setItemInMainHand(new ItemStack(Material.STONE));
            assertEquals(in, p.damage(DamageCause.FALL, 2).isCancelled());
            assertEquals(in, p.changeFoodLevel(5).isCancelled());
            assertEquals(in, p.pickup(world.dropItem(at(40, 5, 40), new ItemStack(Material.DIRT))).isCancelled());
            assertEquals(in, p.dropHeldItem().isCancelled());
            assertEquals(in, p.breakBlock(world.getBlockAt(40, 5, 41)).isCancelled());
            assertEquals(in, p.placeBlock(world.getBlockAt(40, 6, 41), Material.STONE).isCancelled());
            assertEquals(in, p.interactEntity(frame).isCancelled());
            assertEquals(in, p.click(10).isCancelled());
            assertEquals(!in, p.teleport(at(40, 5, 40), TeleportCause.SPECTATE));
            run(p, "spawn");
            run(p, "bs stats");
            assertEquals(in ? 1 : 0, p.getMessages().stream().filter(m -> m.contains("can't use this command")).count());
        }
        // Only x decides the expected result here. The point at y 40 lies above the wand box but
        // within its x and z, and it is still expected to be cancelled. The point at x 6 lies
        // beside the box and is not.
        for (Location l : new Location[] {at(2, 40, 2), at(6, 10, 2)}) {
            boolean inside = l.getBlockX() < 5;
            BlockBurnEvent burn = new BlockBurnEvent(l.getBlock());
            BlockExplodeEvent boom = new BlockExplodeEvent(l.getBlock(), new ArrayList<>(), 1f);
            server.getPluginManager().callEvent(burn);
            server.getPluginManager().callEvent(boom);
            assertEquals(inside, burn.isCancelled());
            assertEquals(inside, boom.isCancelled());
        }
    }

    @Test // game chat stays with players, spectator chat with spectators, off leaves chat alone
    void perArenaChatKeepsPlayersAndSpectatorsApart() {
        play(true);
        CraftPlayer d = join("D");
        fall(c);
        // In-game chat is expected to reach only the other players, spectator chat only the
        // spectators, and chat from outside to everyone.
        a.chat("hello");
        c.chat("boo");
        d.chat("hey");
        assertTrue(got(b, "A: hello") && !got(c, "hello") && !got(d, "hello"));
        assertTrue(got(c, "[Spectator] C: boo") && !got(a, "boo") && !got(d, "boo"));
        assertTrue(got(a, "<D> hey") && got(c, "<D> hey"));
        // With per-arena chat turned off, A's message is expected to reach D in the default chat
        // format.
        run(admin, "bs config set Options.Per-Arena-Chat false");
        a.chat("again");
        assertTrue(got(d, "<A> again"));
    }

    @Test // spectator item opens the menu of players; a click on a head teleports there
    void spectatorMenuListsPlayersAndTeleportsToOne() {
        play(true);
        fall(c);
        // A is still playing, so the same right click must not open the spectate menu.
        a.interact(Action.RIGHT_CLICK_AIR, null);
        assertFalse(a.getOpenInventory().getTopInventory().getName().contains("Spectate"));
        c.interact(Action.RIGHT_CLICK_AIR, null);
        ItemStack[] menu = c.getOpenInventory().getTopInventory().getContents();
        // The menu lists the remaining players as heads in slots 0 and 1, in joining order, and
        // leaves slot 2 empty.
        assertEquals("A", menu[0].getItemMeta().getDisplayName());
        assertEquals("B", menu[1].getItemMeta().getDisplayName());
        assertNull(menu[2]);
        // A click on an empty slot is cancelled and moves nobody, so C stays at y 20.
        assertTrue(c.click(5).isCancelled());
        assertEquals(20, c.getLocation().getY());
        // B is moved without events, then a click on B's head is expected to move C to exactly B's
        // location.
        b.setLocationRaw(at(3.5, 11, 1.5));
        assertTrue(c.click(1).isCancelled());
        assertEquals(b.getLocation(), c.getLocation());
        assertEquals(0, server.getHandlerExceptions());
    }
}
