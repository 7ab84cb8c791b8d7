/*
 * Shows the one-row main shop and handles clicks in it. show places the double-jump, triple-shot,
 * effects and trails items at their configured slots. handler recognizes the menu by its title and
 * cancels every click in it. The triple-shot and double-jump slots sell one extra use to a player
 * who is in a game, after checking the balance and the per-player limit. The effects and trails
 * slots open the EffectMenu and TrailMenu shops.
 */
package com.sytaro.bowspleef.shop;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.player.GamePlayer;
import com.sytaro.bowspleef.util.BalanceUtils;
import com.sytaro.bowspleef.util.ItemFactory;
import com.sytaro.bowspleef.util.MenuUtils;
import com.sytaro.bowspleef.util.Util;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class ShopMenu implements Listener {
    public static void show(Player p) {
        MenuUtils m;
        m = new MenuUtils(BowSpleef.get(), p, Util.colorString(BowSpleef.getSPConfig().mainShopName), 1);
        ItemStack dj = ItemFactory.create(Material.DIAMOND_BOOTS, Util.colorString(BowSpleef.getSPConfig().djName), Util.colorList(BowSpleef.getSPConfig().djLore));
        ItemStack ts = ItemFactory.create(Material.BOW, Util.colorString(BowSpleef.getSPConfig().tripleShotName), Util.colorList(BowSpleef.getSPConfig().tripleShotLore));
        ItemStack cs = ItemFactory.create(Material.NETHER_STAR, Util.colorString(BowSpleef.getSPConfig().effectsName), Util.colorList(BowSpleef.getSPConfig().effectsLore));
        ItemStack csT = ItemFactory.create(Material.ARROW, Util.colorString(BowSpleef.getSPConfig().trailsName), Util.colorList(BowSpleef.getSPConfig().trailsLore));

        m.setItem(BowSpleef.getSPConfig().effectsSlot, cs);
        m.setItem(BowSpleef.getSPConfig().trailsSlot, csT);
        m.setItem(BowSpleef.getSPConfig().djSlot, dj);
        m.setItem(BowSpleef.getSPConfig().tsSlot, ts);

        m.build();
        m.showMenu(p);
    }

    @EventHandler
    public void handler(InventoryClickEvent e) {
        // The title comparison ignores case, so any inventory titled like the main shop is caught
        // here.
        if (e.getInventory().getName().equalsIgnoreCase(Util.colorString(BowSpleef.getSPConfig().mainShopName))) {
            e.setCancelled(true);
            Player p = (Player) e.getWhoClicked();
            GamePlayer gp = BowSpleef.getPM().getPlayer(p.getUniqueId());
            // Slots are checked in this order, so if two configured slots are equal the earlier
            // branch takes the click.
            if (e.getRawSlot() == BowSpleef.getSPConfig().tsSlot) {
                // Outside a game a purchase click is cancelled with no message, and the inventory
                // stays open.
                if (gp.isInGame()) {
                    if (BalanceUtils.getMoney(p) < BowSpleef.getSPConfig().tripleShotPrice) {
                        p.sendMessage(Util.colorString(BowSpleef.getSPConfig().notEnoughMoney));
                        p.closeInventory();
                        return;
                    }
                    // The limit covers uses already held plus purchased ones: with a limit of 3, 1
                    // held and 2 bought, 3 >= 3 refuses the purchase.
                    if (gp.getTripleShots() + gp.getPurchTripleShots() >= BowSpleef.getSPConfig().tripleShotLimit) {
                        gp.getP().sendMessage(Util.colorString(BowSpleef.getSPConfig().djLimit.replace("%limit%", String.valueOf(BowSpleef.getSPConfig().tripleShotLimit))));
                        p.closeInventory();
                        return;
                    }
                    // The purchase is recorded and the player is told before the price is removed;
                    // the balance check above is the only guard on funds.
                    gp.setPurchTripleShots(gp.getPurchTripleShots() + 1);
                    gp.getP().sendMessage(Util.colorString(BowSpleef.getSPConfig().success.replace("%cost%", String.valueOf(BowSpleef.getSPConfig().tripleShotPrice))));
                    p.closeInventory();
                    BalanceUtils.removeMoney(gp.getP(), BowSpleef.getSPConfig().tripleShotPrice);
                }
            } else if (e.getRawSlot() == BowSpleef.getSPConfig().djSlot) {
                if (gp.isInGame()) {
                    if (BalanceUtils.getMoney(p) < BowSpleef.getSPConfig().doubleJumpPrice) {
                        p.sendMessage(Util.colorString(BowSpleef.getSPConfig().notEnoughMoney));
                        p.closeInventory();
                        return;
                    }
                    // Same rule for double jumps: held plus purchased must stay below
                    // doubleJumpLimit before another is added.
                    if (gp.getDoubleJumps() + gp.getPurchDoubleJumps() >= BowSpleef.getSPConfig().doubleJumpLimit) {
                        p.sendMessage(Util.colorString(BowSpleef.getSPConfig().djLimit.replace("%limit%", String.valueOf(BowSpleef.getSPConfig().doubleJumpLimit))));
                        p.closeInventory();
                        return;
                    }
                    gp.setPurchDoubleJumps(gp.getPurchDoubleJumps() + 1);
                    gp.getP().sendMessage(Util.colorString(BowSpleef.getSPConfig().success.replace("%cost%", String.valueOf(BowSpleef.getSPConfig().doubleJumpPrice))));
                    p.closeInventory();
                    BalanceUtils.removeMoney(gp.getP(), BowSpleef.getSPConfig().doubleJumpPrice);
                }
            } else if (e.getRawSlot() == BowSpleef.getSPConfig().effectsSlot) {
                // EffectMenu.show opens its own menu straight from this click; the main shop is
                // not closed first.
                EffectMenu.show(p);
            } else if (e.getRawSlot() == BowSpleef.getSPConfig().trailsSlot) {
                TrailMenu.show(p);
            }
        }
    }
}
