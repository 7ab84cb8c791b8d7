/*
 * Lists the players of the viewer's current game as named skull items and teleports the viewer to
 * whichever one is clicked. The menu is sized from the game's player count, and onClick maps the
 * clicked item's display name back to an online player by exact name.
 */
package com.sytaro.bowspleef.game;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.player.GamePlayer;
import com.sytaro.bowspleef.util.ItemFactory;
import com.sytaro.bowspleef.util.MenuUtils;
import com.sytaro.bowspleef.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * The spectator menu: a head for each player still in the spectator's game; a click teleports the
 * spectator to that player.
 */
public class GameSpectator implements Listener {

    private static final String TITLE = Util.colorString("&8Spectate a player");

    public static void showGameSpectator(GamePlayer gp) {
        // Sizing works as in the games menu: 8 players give 8/9+1 = 1 row, and 54 or more give 6.
        // The viewer must be in a game, because getGame() is read without a null check.
        int rows = Math.min(6, gp.getGame().getPlayers().size() / 9 + 1);
        MenuUtils menu = new MenuUtils(BowSpleef.get(), gp.getPlayer(), TITLE, rows);
        int slot = 0;
        for (GamePlayer target : gp.getGame().getPlayers()) {
            // The slot only advances when an item is placed, so players past the 54th are skipped
            // rather than overflowing the menu.
            if (slot < rows * 9) {
                menu.setItem(slot++, ItemFactory.create(Material.SKULL_ITEM, target.getPlayer().getName()));
            }
        }
        menu.build();
        menu.showMenu(gp.getPlayer());
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        ItemStack item = MenuUtils.clickedItem(e, TITLE);
        if (item == null) {
            return;
        }
        Player spectator = (Player) e.getWhoClicked();
        Player target = Bukkit.getPlayerExact(item.getItemMeta().getDisplayName());
        spectator.closeInventory();
        // A target who has left since the menu opened is not found; the menu still closes and no
        // teleport happens.
        if (target != null) {
            spectator.teleport(target.getLocation());
        }
    }
}
