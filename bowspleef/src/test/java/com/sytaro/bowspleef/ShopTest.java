/*
 * Tests the shop, cosmetic effects, trails, action bars and achievements against arena a, which is
 * built before each test, with the grace period set to 0. Player data is seeded by writing the
 * player's yml file under their offline UUID before they join, and plugin files are edited and
 * then reloaded through restart. After each test, noErrors fails the test if the server logged any
 * error.
 */
package com.sytaro.bowspleef;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaro.bowspleef.game.player.GamePlayer;
import com.sytaro.bowspleef.util.ItemFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftParticle;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShopTest extends PluginTest {
    private CraftPlayer admin;

    @Override
    protected Map<String, Object> config() {
        Map<String, Object> c = super.config();
        // A grace period of 0 lets shots and eliminations count from the moment start returns.
        c.put("Options.Game.Grace-Period", 0);
        return c;
    }

    @BeforeEach
    void buildArena() {
        admin = admin("Admin");
        arena(admin, "a", 2, 4);
    }

    @AfterEach
    void noErrors() {
        assertTrue(server.getErrors().isEmpty(), server.getErrors().toString());
    }

    /**
     * Takes path and value pairs in order. A null value removes the key, so it can delete a whole
     * level from a file.
     */
    private void yml(String file, Object... kv) throws IOException {
        File f = new File(dataFolder(), file);
        YamlConfiguration y = YamlConfiguration.loadConfiguration(f);
        for (int i = 0; i < kv.length; i += 2) y.set((String) kv[i], kv[i + 1]);
        y.save(f);
    }

    /**
     * Disabling and re-enabling makes the plugin read the files edited by yml. The 25 ticks wait
     * for joined players to be registered again.
     */
    private void restart() {
        server.disablePlugin();
        server.enablePlugin();
        server.tick(25);
    }

    /**
     * The stored values are written before the join so that the plugin loads them when the player
     * arrives. Each player then joins arena a.
     */
    private CraftPlayer player(String name, Object... stored) throws IOException {
        yml("players/" + CraftServer.offlineUuid(name) + ".yml", stored);
        CraftPlayer p = join(name);
        run(p, "bs join a");
        return p;
    }

    private static GamePlayer gp(CraftPlayer p) {
        return GamePlayer.get(p);
    }

    /**
     * Slot 0 is where the shop item is held. After the right click opens the shop, the given slots
     * are clicked in order, and each one can open a submenu for the next.
     */
    private static void shop(CraftPlayer p, int... slots) {
        p.getInventory().setHeldItemSlot(0);
        p.interact(Action.RIGHT_CLICK_AIR, null);
        for (int s : slots) p.click(s);
    }

    private void start() {
        run(admin, "bs start a");
        server.tick(2);
    }

    /**
     * The world's recorded particles are cleared first and copied after one tick, so the list
     * holds exactly one tick's particles.
     */
    private List<CraftParticle> tickParticles() {
        List<CraftParticle> all = ((CraftWorld) world).getParticles();
        all.clear();
        server.tick(1);
        return new ArrayList<>(all);
    }

    private static String bar(CraftPlayer p) {
        return ChatColor.stripColor(p.getActionBar());
    }

    @Test // the shop item opens the shop; in a game a click buys a triple shot or a double jump
    void shopItemOpensShopAndBuys() throws IOException {
        CraftPlayer p = player("P", "coins", 500);
        shop(p);
        assertEquals(ChatColor.DARK_GRAY + "BowSpleef Shop", p.getOpenInventory().getTopInventory().getName());
        // Triple shot costs 100 and double jump 80, so 500 − 100 − 80 = 320.
        p.click(2);
        shop(p, 3);
        assertEquals(1, gp(p).getPurchTripleShots());
        assertEquals(1, gp(p).getPurchDoubleJumps());
        assertEquals(320, gp(p).getMoney());
        assertTrue(got(p, "Purchased for 100 coins.") && got(p, "Purchased for 80 coins."));
    }

    @Test // limits count granted plus bought; too few coins refuses
    void shopLimitsAndCoins() throws IOException {
        CraftPlayer rich = player("Rich", "coins", 1000), poor = player("Poor", "coins", 90);
        // Each turn tries a triple shot (100) and a double jump (80). Rich buys two of each (1000
        // − 200 − 160 = 640) and is refused on the third round because the granted plus bought
        // count would exceed 3 or 4. Poor cannot pay 100, buys one double jump (90 − 80 = 10), and
        // is then short of coins.
        for (CraftPlayer p : Arrays.asList(rich, poor, rich, poor, rich, poor)) {
            shop(p, 2);
            shop(p, 3);
        }
        assertEquals(2, gp(rich).getPurchTripleShots());
        assertEquals(2, gp(rich).getPurchDoubleJumps());
        assertTrue(got(rich, "You can't have more than 3.") && got(rich, "You can't have more than 4."));
        assertEquals(640, gp(rich).getMoney());
        assertEquals(0, gp(poor).getPurchTripleShots());
        assertEquals(1, gp(poor).getPurchDoubleJumps());
        assertEquals(10, gp(poor).getMoney());
        assertTrue(got(poor, "You don't have enough coins."));
    }

    @Test // effects and trails menus: configured items; buy permission selects, unlock permission buys, else refused
    void cosmeticMenus() throws IOException {
        // The two buy commands add 7 and 3 coins. Buying from 20000 and ending at 10 means a price
        // of 20000 was taken once: 20000 − 20000 + 7 + 3 = 10.
        yml("effects.yml", "0.buyCommands", Arrays.asList("bs coins add %player% 7", "bs coins add %player% 3"));
        yml("trailEffects.yml", "0.buyCommands", Arrays.asList("bs coins add %player% 7", "bs coins add %player% 3"));
        restart();
        CraftPlayer p = player("P");
        String[][] menus = {{"5", "DIAMOND_HELMET", "Flames", "bs.effects"}, {"6", "BLAZE_POWDER", "Flame Arrow", "bs.trails"}};
        for (String[] m : menus) {
            int slot = Integer.parseInt(m[0]);
            run(admin, "bs coins set P 20000");
            shop(p, slot);
            ItemStack item = p.getOpenInventory().getTopInventory().getItem(10);
            assertEquals(m[1], item.getType().name());
            assertEquals(m[2], ChatColor.stripColor(item.getItemMeta().getDisplayName()));
            p.click(10);
            // Without an unlock permission, a click on the item is refused.
            assertTrue(got(p, "You don't have permission to buy this."));
            p.addPermission(m[3] + ".unlock.flames");
            shop(p, slot, 10);
            assertEquals(10, gp(p).getMoney()); // both commands ran, the price taken once
            shop(p, slot, 10);
            assertTrue(got(p, "You don't have enough coins."));
            // Once the selection permission is held, the same click selects the cosmetic instead
            // of buying it.
            p.addPermission(m[3] + ".flames");
            shop(p, slot, 10);
            assertTrue(got(p, "You selected " + m[2] + "."));
            p.getMessages().clear();
        }
        assertEquals(0, gp(p).getEffect());
        assertEquals(0, gp(p).getTrail());
    }

    @Test // effect rotates around the head each tick, arrows leave the trail, action bars each second
    void effectTrailAndActionBars() throws IOException {
        CraftPlayer p = player("P", "coins", 300, "effect", 0, "trail", 0), q = player("Q");
        shop(p, 2);
        server.tick(20);
        // The bar shows 300 − 100 = 200 coins. The counts are the granted amounts plus the one
        // triple shot bought. Once the game starts, coins drop out of the bar.
        assertEquals("Coins: 200 | Triple shots: 2 | Double jumps: 2", bar(p));
        start();
        server.tick(20);
        assertEquals("Triple shots: 2 | Double jumps: 2", bar(p));
        Location feet = p.getLocation(), last = null;
        // The flame sits 2 above the feet at a distance of 0.4 and changes position each tick, so
        // it circles the head.
        for (int i = 0; i < 2; i++) {
            List<CraftParticle> ps = tickParticles();
            assertEquals(1, ps.size());
            assertEquals(Particle.FLAME, ps.get(0).particle());
            Location at = ps.get(0).location();
            assertEquals(feet.getY() + 2, at.getY(), 1e-9);
            assertEquals(0.4, Math.hypot(at.getX() - feet.getX(), at.getZ() - feet.getZ()), 1e-6);
            assertNotEquals(last, at);
            last = at;
        }
        // Q, who is in the same game, is expected to see the trail's flame at the arrow's position
        // one tick after the shot.
        Location arrow = p.shootBow(1).getProjectile().getLocation();
        q.getParticles().clear();
        server.tick(1);
        assertEquals(Particle.FLAME, q.getParticles().get(0).particle());
        assertEquals(arrow, q.getParticles().get(0).location());
    }

    @Test // cloud above the head, spread without rotation; none while looking up or spectating
    void effectKindsAndSilence() throws IOException {
        CraftPlayer cloud = player("C", "effect", 7), dust = player("D", "effect", 1);
        CraftPlayer none = player("N");
        start();
        // A stored effect puts its helmet on when the game starts, and a player with no effect
        // gets no helmet.
        assertEquals(Material.SNOW_BLOCK, cloud.getInventory().getHelmet().getType()); // the effect's helmet is worn
        assertNull(none.getInventory().getHelmet());
        assertEquals(Material.CHAINMAIL_HELMET, ItemFactory.parse(BowSpleef.getEC().getHelmet(6)).getType()); // default effects.yml
        EnumSet<Particle> kinds = EnumSet.noneOf(Particle.class);
        // Dust particles are expected at D's feet with an offset of 0.3 and no rotation. The
        // cloud's particles are expected 3.7 above C's feet.
        for (CraftParticle c : tickParticles()) {
            kinds.add(c.particle());
            if (c.particle() == Particle.REDSTONE) {
                assertEquals(dust.getLocation(), c.location());
                assertEquals(0.3, c.offsetX(), 1e-6);
            } else {
                assertEquals(cloud.getLocation().getY() + 3.7, c.location().getY(), 1e-6);
            }
        }
        assertEquals(EnumSet.of(Particle.CLOUD, Particle.DRIP_WATER, Particle.REDSTONE), kinds);
        Location up = cloud.getLocation();
        // Looking up at pitch −60 is expected to silence C, and D is eliminated into spectating,
        // so the next tick must bring no particles at all.
        up.setPitch(-60);
        cloud.setLocationRaw(up);
        dust.moveTo(at(2.5, -1, 2.5));
        assertTrue(gp(dust).isSpectator());
        assertTrue(tickParticles().isEmpty());
    }

    @Test // the first win sends the achievement and its console command adds 100 coins
    void firstWinAchievement() throws IOException {
        CraftPlayer p = player("P"), q = player("Q");
        start();
        // Q falls out, so P wins. The achievement's console command is expected to add 100 coins
        // to P.
        q.moveTo(at(2.5, -1, 2.5));
        assertEquals(1, gp(p).getWins());
        assertTrue(got(p, "Achievement unlocked: It's my first win!") && got(p, "First bowspleef win."));
        assertEquals(100, gp(p).getMoney());
        assertFalse(got(q, "Achievement unlocked"));
    }

    @Test // shots, games and wins levels from achievements.yml; a disabled or absent level does nothing
    void achievementLevels() throws IOException {
        // The games level 5 is disabled and the shots level 250 is deleted, then both take effect
        // through restart.
        yml("achievements.yml", "games.5.enabled", false, "shots.250", null);
        restart();
        CraftPlayer p = player("P", "wins", 4, "gamesPlayed", 4, "arrowsShot", 49);
        CraftPlayer q = player("Q", "gamesPlayed", 14, "arrowsShot", 249);
        start();
        // One shot each, one more game each, and P's win push each stored counter up by one. The
        // test expects messages and coin commands only for levels that are still enabled and
        // present.
        p.shootBow(1);
        q.shootBow(1);
        q.moveTo(at(2.5, -1, 2.5));
        assertTrue(got(p, "Arrows everywhere!") && got(p, "My arrows are already on fire!") && got(q, "Trying my best!"));
        assertFalse(got(p, "Starting my journey!") || got(q, "Arrow party!"));
        assertEquals(250, gp(p).getMoney());
        assertEquals(100, gp(q).getMoney());
    }

    @Test // disabling mid-game awards no win and still saves the players
    void disableMidGameAwardsNothing() throws IOException {
        CraftPlayer p = player("P"), q = player("Q");
        start();
        // The disable comes mid-game. The saved files must show no win, while the game that began
        // still counts as played.
        server.disablePlugin();
        for (CraftPlayer c : Arrays.asList(p, q)) {
            File f = new File(dataFolder(), "players/" + c.getUniqueId() + ".yml");
            assertEquals(0, YamlConfiguration.loadConfiguration(f).getInt("wins"));
            assertEquals(1, YamlConfiguration.loadConfiguration(f).getInt("gamesPlayed"));
        }
    }
}
