/*
 * Builds a chest menu listing every game and turns a click on one of its items into a join
 * command. showGameJoinMenu fills one slot per game, in the order the game manager returns them,
 * with a TNT item named after the game. onClick reads that name back and runs "bs join" as the
 * clicking player, so the item's display name must stay exactly the game name.
 */
package com.sytaro.bowspleef.game;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.player.GamePlayer;
import com.sytaro.bowspleef.util.ItemFactory;
import com.sytaro.bowspleef.util.MenuUtils;
import com.sytaro.bowspleef.util.Util;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * The games menu: an item for each game with its state and player count; a click joins that game
 * through "/bs join <name>", so the same rules apply.
 */
public class GameJoinMenu implements Listener {

    private static final String TITLE = Util.colorString("&8Join a game");

    public static void showGameJoinMenu(GamePlayer gp) {
        List<Game> games = BowSpleef.getGM().getGames();
        // The row count is the number of whole rows of nine plus one, capped at the chest maximum
        // of six: 8 games give 8/9+1 = 1 row, 9 games give 2 rows and 60 games give 6.
        int rows = Math.min(6, games.size() / 9 + 1);
        MenuUtils menu = new MenuUtils(BowSpleef.get(), gp.getPlayer(), TITLE, rows);
        // With 60 games only the first 54 fit in the six rows, and the rest are not shown.
        for (int slot = 0; slot < games.size() && slot < rows * 9; slot++) {
            Game game = games.get(slot);
            menu.setItem(slot, ItemFactory.create(Material.TNT, game.getName(), Arrays.asList(
                    Util.colorString("&7" + game.getState().name()),
                    Util.colorString("&7Players: &e" + game.getPlayers().size() + "/" + game.getMaxPlayers()))));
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
        Player player = (Player) e.getWhoClicked();
        player.closeInventory();
        // The display name is the uncoloured game name set above, so joining goes through the
        // normal command checks.
        player.performCommand("bs join " + item.getItemMeta().getDisplayName());
    }
}
