// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.entity.CraftItem): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public final class CraftItem extends CraftEntity implements Item {
    private ItemStack stack;

    public CraftItem(CraftServer server, Location location, ItemStack stack) { super(server, location, UUID.randomUUID()); this.stack = stack; }

    @Override public EntityType getType() { return EntityType.DROPPED_ITEM; }
    @Override public ItemStack getItemStack() { return stack.clone(); }
    @Override public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }
}
