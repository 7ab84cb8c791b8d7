// Stand-in for the Bukkit server API (org.bukkit.inventory.InventoryHolder): not the real server.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
