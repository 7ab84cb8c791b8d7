// Stand-in for the Bukkit server API (org.bukkit.inventory.PlayerInventory): not the real server.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory {
    ItemStack[] getArmorContents();
    /** Order: boots, leggings, chestplate, helmet. */
    void setArmorContents(ItemStack[] items);
    ItemStack getHelmet();
    void setHelmet(ItemStack helmet);
    ItemStack getItemInMainHand();
    void setItemInMainHand(ItemStack item);
    @Deprecated ItemStack getItemInHand();
    @Deprecated void setItemInHand(ItemStack stack);
    int getHeldItemSlot();
    void setHeldItemSlot(int slot);
    HumanEntity getHolder();
}
