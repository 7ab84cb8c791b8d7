/*
 * Shows the effect shop as an inventory menu built from the effect config and handles clicks in
 * it. show adds an item for each effect index below MAX_EFFECTS that the config contains, at that
 * effect's slot. handler spots the menu by its title, cancels the click and closes the inventory.
 * It then maps the clicked raw slot back to an effect index and selects, sells or refuses that
 * effect.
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

public class EffectMenu implements Listener {
    public static void show(Player p) {
        MenuUtils m = new MenuUtils(BowSpleef.get(), p, Util.colorString(BowSpleef.getSPConfig().cShopName), BowSpleef.getSPConfig().effectsRows);
        for (int i = 0; i < BowSpleef.MAX_EFFECTS; i++) {
            if (BowSpleef.getEC().containsEffect(i)) {
                // Material.valueOf throws IllegalArgumentException when the configured item name
                // is not a Material constant, so one bad entry stops the menu from opening.
                m.setItem(BowSpleef.getEC().getSlot(i), ItemFactory.create(Material.valueOf(BowSpleef.getEC().getItem(i)),
                        Util.colorString(BowSpleef.getEC().getName(i)),
                        Util.colorList(BowSpleef.getEC().getLore(i))));
            }
        }
        m.build();
        m.showMenu(p);
    }

    @EventHandler
    public void handler(InventoryClickEvent e) {
        // Matched by title alone, ignoring case, so any inventory with this colored title is
        // treated as the shop.
        if (e.getInventory().getName().equalsIgnoreCase(Util.colorString(BowSpleef.getSPConfig().cShopName))) {
            e.setCancelled(true);
            Player p = (Player) e.getWhoClicked();
            p.closeInventory();
            for (int i = 0; i < BowSpleef.MAX_EFFECTS; i++) {
                // The lowest index whose slot equals the clicked raw slot wins; a click on a slot
                // with no effect just leaves the menu closed.
                if (BowSpleef.getEC().getSlot(i) == e.getRawSlot()) {
                    // Holding the buy permission selects the effect at no cost; buy commands can
                    // grant that permission through %buyPermission%.
                    if (p.hasPermission(BowSpleef.getEC().getPermissionToBuy(i))) {
                        BowSpleef.getPM().getPlayer(p.getUniqueId()).setEffect(i);
                        p.sendMessage(Util.colorString(BowSpleef.getSPConfig().selected.replace("%item%", BowSpleef.getEC().getName(i))));
                        return;
                    }
                    if (p.hasPermission(BowSpleef.getEC().getPermissionToUnlock(i))) {
                        if (BalanceUtils.getMoney(p) >= BowSpleef.getEC().getPrice(i)) {
                            // Placeholders are filled per command: for a player named Alex, perm
                            // add %player% %buyPermission% becomes perm add Alex followed by the
                            // buy permission. The command is then run as the console, and the
                            // price is taken only after the last one.
                            for (String cmd : BowSpleef.getEC().getBuyCommands(i)) {
                                if (cmd.contains("%player%")) {
                                    cmd = cmd.replace("%player%", p.getName());
                                }
                                if (cmd.contains("%buyPermission%")) {
                                    cmd = cmd.replace("%buyPermission%", BowSpleef.getEC().getPermissionToBuy(i));
                                }
                                if (cmd.contains("%permission%")) {
                                    cmd = cmd.replace("%permission%", BowSpleef.getEC().getPermissionToUnlock(i));
                                }
                                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd);
                            }
                            BalanceUtils.removeMoney(p, BowSpleef.getEC().getPrice(i));
                            return;
                        } else {
                            p.sendMessage(Util.colorString(BowSpleef.getSPConfig().notEnoughMoney));
                            return;
                        }
                    } else {
                        p.sendMessage(Util.colorString(BowSpleef.getSPConfig().buyPerm));
                    }
                    return;
                }
            }
            return;
        }
    }
}
