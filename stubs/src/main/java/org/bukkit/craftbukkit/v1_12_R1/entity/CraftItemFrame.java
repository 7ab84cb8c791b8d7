// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.entity.CraftItemFrame): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.ItemStack;

public final class CraftItemFrame extends CraftEntity implements ItemFrame {
    private ItemStack item;

    public CraftItemFrame(CraftServer server, Location location) { super(server, location, UUID.randomUUID()); }

    @Override public EntityType getType() { return EntityType.ITEM_FRAME; }
    @Override public ItemStack getItem() { return item == null ? new ItemStack(Material.AIR, 0) : item.clone(); }
    @Override public void setItem(ItemStack item) { this.item = item == null ? null : item.clone(); }
}
