// Stand-in for the Bukkit server API (org.bukkit.inventory.InventoryView): not the real server.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** A player's view of a top inventory above their own inventory; raw slots number the top first. */
public abstract class InventoryView {
    public abstract Inventory getTopInventory();
    public abstract Inventory getBottomInventory();
    public abstract HumanEntity getPlayer();

    public String getTitle() { return getTopInventory().getTitle(); }
    public int countSlots() { return getTopInventory().getSize() + getBottomInventory().getSize(); }

    /** The slot within its own inventory for a raw view slot (player hotbar is 0-8, storage 9-35). */
    public int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        if (rawSlot < top) return rawSlot;
        int slot = rawSlot - top;
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) return null;
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        return inv == null ? null : inv.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inv = getInventory(rawSlot);
        if (inv != null) inv.setItem(convertSlot(rawSlot), item);
    }
}
