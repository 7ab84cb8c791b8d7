/*
 * Builds the trail shop from the trail config and handles clicks in it, following the same flow as
 * the effect shop. show places an item for every trail index below MAX_TRAILS that
 * getTC().containsEffect reports, at its configured slot. handler catches the menu by its title,
 * cancels the click and closes the inventory. It then finds the trail whose slot is the clicked
 * raw slot and either selects it, sells it, or reports missing money or permission.
 */
package com.sytaro.bowspleef.shop;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.util.BalanceUtils;
import com.sytaro.bowspleef.util.ItemFactory;
import com.sytaro.bowspleef.util.MenuUtils;
import com.sytaro.bowspleef.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class TrailMenu implements Listener {
    public static void show(Player p) {
        MenuUtils m = new MenuUtils(BowSpleef.get(), p, Util.colorString(BowSpleef.getSPConfig().cTShopName), BowSpleef.getSPConfig().trailsRows);
        for (int i = 0; i < BowSpleef.MAX_TRAILS; i++) {
            if (BowSpleef.getTC().containsEffect(i)) {
                // Each item's material comes from Material.valueOf on the configured name, which
                // throws for names that are not Material constants.
                m.setItem(BowSpleef.getTC().getSlot(i), ItemFactory.create(Material.valueOf(BowSpleef.getTC().getItem(i)),
                        Util.colorString(BowSpleef.getTC().getName(i)),
                        Util.colorList(BowSpleef.getTC().getLore(i))));
            }
        }
        m.build();
        m.showMenu(p);
    }

    @EventHandler
    public void handler(InventoryClickEvent e) {
        if (e.getInventory().getName().equalsIgnoreCase(Util.colorString(BowSpleef.getSPConfig().cTShopName))) {
            e.setCancelled(true);
            Player p = (Player) e.getWhoClicked();
            // Closed before the slot lookup, so every click in this menu closes it, including
            // clicks on empty slots.
            p.closeInventory();
            for (int i = 0; i < BowSpleef.MAX_TRAILS; i++) {
                if (BowSpleef.getTC().getSlot(i) == e.getRawSlot()) {
                    // A player holding the buy permission gets the trail set on their GamePlayer
                    // without paying.
                    if (p.hasPermission(BowSpleef.getTC().getPermissionToBuy(i))) {
                        BowSpleef.getPM().getPlayer(p.getUniqueId()).setTrail(i);
                        p.sendMessage(Util.colorString(BowSpleef.getSPConfig().selected.replace("%item%", BowSpleef.getTC().getName(i))));
                        return;
                    }
                    // The unlock permission allows buying: with enough money the commands run, and
                    // without it only the not-enough-money message is sent.
                    if (p.hasPermission(BowSpleef.getTC().getPermissionToUnlock(i))) {
                        if (BalanceUtils.getMoney(p) >= BowSpleef.getTC().getPrice(i)) {
                            // Placeholders %player%, %buyPermission% and %permission% are replaced
                            // before each command is sent as the console; the price is removed
                            // after the last one.
                            for (String cmd : BowSpleef.getTC().getBuyCommands(i)) {
                                if (cmd.contains("%player%")) {
                                    cmd = cmd.replace("%player%", p.getName());
                                }
                                if (cmd.contains("%buyPermission%")) {
                                    cmd = cmd.replace("%buyPermission%", BowSpleef.getTC().getPermissionToBuy(i));
                                }
                                if (cmd.contains("%permission%")) {
                                    cmd = cmd.replace("%permission%", BowSpleef.getTC().getPermissionToUnlock(i));
                                }
                                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd);
                            }
                            BalanceUtils.removeMoney(p, BowSpleef.getTC().getPrice(i));
                            return;
                        } else {
                            p.sendMessage(Util.colorString(BowSpleef.getSPConfig().notEnoughMoney));
                            return;
                        }
                    } else {
                        // Without the unlock permission there is no purchase, only the
                        // buy-permission message.
                        p.sendMessage(Util.colorString(BowSpleef.getSPConfig().buyPerm));
                    }
                    return;
                }
            }
            return;
        }
    }
}
