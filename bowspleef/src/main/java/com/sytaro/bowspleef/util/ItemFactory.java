/*
 * Creates items with a display name and optional lore, compares items by display name, and turns
 * item setting strings into items.
 */
package com.sytaro.bowspleef.util;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds and recognises named items.
 */
public class ItemFactory {

    public static ItemStack create(Material material, String name) {
        return create(material, name, null);
    }

    public static ItemStack create(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        // A null lore leaves the item without lore.
        if (lore != null) {
            meta.setLore(lore);
        }
        item.setItemMeta(meta);
        return item;
    }

    public static boolean hasName(ItemStack item, String name) {
        // Compares the full name with colour codes included, so the name must match exactly.
        return item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                && item.getItemMeta().getDisplayName().equals(name);
    }

    /** An item setting, "MATERIAL" or "MATERIAL:&cDisplay name". */
    public static ItemStack parse(String setting) {
        // Splits at the first colon only, so "stone:My:Item" gives material STONE and the name
        // "My:Item"; an unknown material makes valueOf throw.
        String[] parts = setting.split(":", 2);
        Material material = Material.valueOf(parts[0].trim().toUpperCase());
        return parts.length > 1 ? create(material, Util.colorString(parts[1])) : new ItemStack(material);
    }
}
