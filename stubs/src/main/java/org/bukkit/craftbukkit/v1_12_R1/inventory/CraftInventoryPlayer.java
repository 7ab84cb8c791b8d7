// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryPlayer): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.Arrays;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** 36 storage slots (0-8 hotbar) plus 4 armor slots; clear() empties both. */
public final class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
    private final ItemStack[] armor = new ItemStack[4];
    private int heldSlot;

    /**
     * getSize and getContents cover only 36 storage slots; the real 1.12 player inventory spans
     * 41, adding armor and off-hand.
     */
    public CraftInventoryPlayer(HumanEntity owner) { super(owner, 36, "container.inventory"); }

    private static ItemStack copy(ItemStack s) { return s == null || s.getType() == Material.AIR ? null : s.clone(); }

    @Override public ItemStack[] getArmorContents() { return Arrays.copyOf(armor, 4); }

    @Override
    public void setArmorContents(ItemStack[] items) {
        if (items.length > 4) throw new IllegalArgumentException("Invalid armor size; expected 4 or less");
        for (int i = 0; i < 4; i++) armor[i] = i < items.length ? copy(items[i]) : null;
    }

    @Override public ItemStack getHelmet() { return armor[3]; }
    @Override public void setHelmet(ItemStack s) { armor[3] = copy(s); }

    /** The held stack, or an AIR stack when the slot is empty. */
    @Override
    public ItemStack getItemInMainHand() {
        ItemStack s = getItem(heldSlot);
        return s == null ? new ItemStack(Material.AIR, 0) : s;
    }

    @Override public void setItemInMainHand(ItemStack item) { setItem(heldSlot, item); }
    @Override @Deprecated public ItemStack getItemInHand() { return getItemInMainHand(); }
    @Override @Deprecated public void setItemInHand(ItemStack stack) { setItemInMainHand(stack); }
    @Override public int getHeldItemSlot() { return heldSlot; }

    @Override
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        // The real server also sends the client the new slot; here it is only stored.
        heldSlot = slot;
    }

    @Override public HumanEntity getHolder() { return (HumanEntity) super.getHolder(); }

    @Override
    public void clear() {
        super.clear();
        Arrays.fill(armor, null);
    }
}
