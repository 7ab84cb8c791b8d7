// Stand-in for the Bukkit server API (org.bukkit.inventory.Inventory): not the real server.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Material;

public interface Inventory {
    int getSize();
    String getName();
    String getTitle();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    ItemStack[] getContents();
    boolean contains(Material material);
    int firstEmpty();
    void clear(int index);
    void clear();
    InventoryHolder getHolder();
}
