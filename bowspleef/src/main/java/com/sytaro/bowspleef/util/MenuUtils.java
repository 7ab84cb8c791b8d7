package com.sytaro.bowspleef.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * A chest menu: items are placed with setItem, build() makes the inventory and showMenu opens it.
 */
public class MenuUtils {

    private final Player owner;
    private final String title;
    private final int rows;
    /**
     * A later setItem for the same slot replaces the earlier item.
     */
    private final Map<Integer, ItemStack> items = new LinkedHashMap<>();
    private Inventory inventory;

    public MenuUtils(Plugin plugin, Player owner, String title, int rows) {
        this.owner = owner;
        this.title = title;
        this.rows = rows;
    }

    public void setItem(int slot, ItemStack item) {
        items.put(slot, item);
    }

    public void build() {
        // rows * 9 keeps the size a multiple of 9; for example, 3 rows give 27 slots.
        inventory = Bukkit.createInventory(owner, rows * 9, title);
        items.forEach((slot, item) -> {
            // Slots outside the chest are skipped instead of failing.
            if (slot >= 0 && slot < rows * 9) {
                inventory.setItem(slot, item);
            }
        });
    }

    public void showMenu(Player player) {
        // build must have run first, or inventory is still null.
        player.openInventory(inventory);
    }

    /**
     * For a click in the menu with this title: cancels it and gives the named item clicked, or
     * null for an empty slot or another inventory.
     */
    public static ItemStack clickedItem(InventoryClickEvent e, String title) {
        // The title must match exactly here, while the shop handlers ignore case.
        if (!e.getInventory().getName().equals(title)) {
            return null;
        }
        e.setCancelled(true);
        ItemStack item = e.getCurrentItem();
        return item != null && item.hasItemMeta() ? item : null;
    }
}
