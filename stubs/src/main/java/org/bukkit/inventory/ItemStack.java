// Stand-in for the Bukkit server API (org.bukkit.inventory.ItemStack): not the real server.
package org.bukkit.inventory;

import java.util.Map;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMetaItem;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }
    public ItemStack(Material type, int amount, short damage) {
        if (type == null) throw new IllegalArgumentException("Material cannot be null");
        this.type = type; this.amount = amount; this.durability = damage;
    }
    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        setItemMeta(stack.meta);
    }

    public Material getType() { return type; }
    public void setType(Material type) {
        if (type == null) throw new IllegalArgumentException("Material cannot be null");
        this.type = type;
        if (meta != null) meta = CraftMetaItem.convert(meta, type);
    }
    @Deprecated public int getTypeId() { return type.getId(); }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return durability; }
    public void setDurability(short durability) { this.durability = durability; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** A copy of this stack's meta, or null for AIR. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta == null ? CraftMetaItem.create(type) : meta.clone();
    }

    public boolean hasItemMeta() { return meta != null && !((CraftMetaItem) meta).isEmpty(); }

    /**
     * This stub always returns true, while Bukkit's ItemStack returns false and leaves the meta
     * unchanged when the given meta does not apply to the item's type.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null || type == Material.AIR) { meta = null; return true; }
        meta = CraftMetaItem.convert(itemMeta, type);
        if (((CraftMetaItem) meta).isEmpty()) meta = null;
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() { return hasItemMeta() ? meta.getEnchants() : Map.of(); }
    public boolean containsEnchantment(Enchantment ench) { return hasItemMeta() && meta.hasEnchant(ench); }
    public int getEnchantmentLevel(Enchantment ench) { return hasItemMeta() ? meta.getEnchantLevel(ench) : 0; }

    /** Level must be within the enchantment's range. */
    public void addEnchantment(Enchantment ench, int level) {
        // Only the level range is checked here, while Bukkit's ItemStack also throws when the
        // enchantment cannot be applied to this item (canEnchantItem returns false).
        if (level < ench.getStartLevel() || level > ench.getMaxLevel())
            throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level + ", bounds are " + ench.getStartLevel() + " to " + ench.getMaxLevel() + ")");
        addUnsafeEnchantment(ench, level);
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        ItemMeta m = getItemMeta();
        if (m == null) return;
        m.addEnchant(ench, level, true);
        setItemMeta(m);
    }

    public int removeEnchantment(Enchantment ench) {
        int level = getEnchantmentLevel(ench);
        ItemMeta m = getItemMeta();
        if (m != null && m.removeEnchant(ench)) setItemMeta(m);
        return level;
    }

    /** Same type, durability and meta; the amount is ignored. */
    public boolean isSimilar(ItemStack o) {
        if (o == null) return false;
        if (o == this) return true;
        return type == o.type && durability == o.durability && hasItemMeta() == o.hasItemMeta()
                && (!hasItemMeta() || meta.equals(o.meta));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack && amount == ((ItemStack) obj).amount && isSimilar((ItemStack) obj);
    }

    @Override
    public int hashCode() { return Objects.hash(type, amount, durability, hasItemMeta() ? meta : null); }

    @Override
    public ItemStack clone() {
        try {
            ItemStack s = (ItemStack) super.clone();
            if (meta != null) s.meta = meta.clone();
            return s;
        } catch (CloneNotSupportedException e) { throw new Error(e); }
    }

    @Override
    public String toString() { return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}"; }
}
