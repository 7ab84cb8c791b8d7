// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.Arrays;
import java.util.HashMap;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** Slots hold copies of the stacks put in; getItem returns the stored stack itself (null when empty). */
public class CraftInventory implements Inventory {
    protected final ItemStack[] items;
    private final String title;
    private final InventoryHolder holder;

    public CraftInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder; this.items = new ItemStack[size]; this.title = title;
    }

    @Override public int getSize() { return items.length; }
    @Override public String getName() { return title; }
    @Override public String getTitle() { return title; }
    @Override public ItemStack getItem(int index) { return items[index]; }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    /** Tops up similar stacks, then fills empty slots; returns what did not fit, by argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack item = stacks[i];
            if (item == null) throw new IllegalArgumentException("Item cannot be null");
            int amount = item.getAmount(), max = Math.max(1, item.getMaxStackSize());
            for (int s = 0; s < items.length && amount > 0; s++) {
                ItemStack cur = items[s];
                if (cur != null && cur.isSimilar(item) && cur.getAmount() < max) {
                    int add = Math.min(max - cur.getAmount(), amount);
                    cur.setAmount(cur.getAmount() + add);
                    amount -= add;
                }
            }
            for (int s = 0; s < items.length && amount > 0; s++) {
                if (items[s] == null) {
                    ItemStack put = item.clone();
                    put.setAmount(Math.min(max, amount));
                    items[s] = put;
                    amount -= put.getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override public ItemStack[] getContents() { return Arrays.copyOf(items, items.length); }

    @Override
    public boolean contains(Material material) {
        // A null material just gives false here; the real CraftBukkit method rejects null with an
        // IllegalArgumentException.
        for (ItemStack s : items) if (s != null && s.getType() == material) return true;
        return false;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) if (items[i] == null) return i;
        return -1;
    }

    @Override public void clear(int index) { items[index] = null; }
    @Override public void clear() { Arrays.fill(items, null); }
    @Override public InventoryHolder getHolder() { return holder; }
    @Override public String toString() { return getClass().getSimpleName() + "{title=" + title + ", size=" + items.length + "}"; }
}
