// Stand-in for the Bukkit server API (org.bukkit.entity.ItemFrame): not the real server.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ItemFrame extends Entity {
    ItemStack getItem();
    void setItem(ItemStack item);
}
