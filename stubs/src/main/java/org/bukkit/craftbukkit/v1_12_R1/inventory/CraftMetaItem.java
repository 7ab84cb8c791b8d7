// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMetaItem): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftMetaItem implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

    /** Empty meta of the right kind for the material (SkullMeta for SKULL_ITEM). */
    public static ItemMeta create(Material type) { return type == Material.SKULL_ITEM ? new CraftMetaSkull() : new CraftMetaItem(); }

    /** A copy of the meta in the kind the material takes; data that kind cannot hold is dropped. */
    public static ItemMeta convert(ItemMeta meta, Material type) {
        CraftMetaItem src = (CraftMetaItem) meta, out = (CraftMetaItem) create(type);
        out.displayName = src.displayName;
        out.lore = src.lore == null ? null : new ArrayList<>(src.lore);
        out.enchants = new LinkedHashMap<>(src.enchants);
        if (out instanceof CraftMetaSkull && src instanceof CraftMetaSkull) ((CraftMetaSkull) out).owner = ((CraftMetaSkull) src).owner;
        return out;
    }

    public boolean isEmpty() { return displayName == null && lore == null && enchants.isEmpty(); }

    @Override public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    @Override public boolean hasEnchants() { return !enchants.isEmpty(); }
    @Override public boolean hasEnchant(Enchantment ench) { return enchants.containsKey(ench); }
    @Override public int getEnchantLevel(Enchantment ench) { return enchants.getOrDefault(ench, 0); }
    /**
     * Gives a mutable copy; the real method returns an immutable map, so writes to it throw there.
     */
    @Override public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }
    @Override public boolean removeEnchant(Enchantment ench) { return enchants.remove(ench) != null; }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) return false;
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    @Override
    public CraftMetaItem clone() {
        try {
            CraftMetaItem m = (CraftMetaItem) super.clone();
            if (lore != null) m.lore = new ArrayList<>(lore);
            m.enchants = new LinkedHashMap<>(enchants);
            return m;
        } catch (CloneNotSupportedException e) { throw new Error(e); }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) return false;
        CraftMetaItem m = (CraftMetaItem) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore) && enchants.equals(m.enchants);
    }

    @Override public int hashCode() { return Objects.hash(displayName, lore, enchants); }
    @Override public String toString() { return "ItemMeta{displayName=" + displayName + ", lore=" + lore + (enchants.isEmpty() ? "" : ", enchants=" + enchants) + "}"; }
}
