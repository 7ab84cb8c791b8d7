// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryView): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public final class CraftInventoryView extends InventoryView {
    private final HumanEntity player;
    private final Inventory top, bottom;

    public CraftInventoryView(HumanEntity player, Inventory top, Inventory bottom) { this.player = player; this.top = top; this.bottom = bottom; }

    @Override public Inventory getTopInventory() { return top; }
    @Override public Inventory getBottomInventory() { return bottom; }
    @Override public HumanEntity getPlayer() { return player; }
}
