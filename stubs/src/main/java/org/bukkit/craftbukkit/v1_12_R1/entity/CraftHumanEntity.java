// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.entity.CraftHumanEntity): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.UUID;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryView;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** With nothing open, the open view is the player's own: top "container.crafting" (5 slots), bottom the player inventory. */
public abstract class CraftHumanEntity extends CraftLivingEntity implements HumanEntity {
    private final String name;
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer(this);
    private final InventoryView craftingView = new CraftInventoryView(this, new CraftInventory(this, 5, "container.crafting"), inventory);
    private InventoryView openView;
    private GameMode mode = GameMode.SURVIVAL;

    protected CraftHumanEntity(CraftServer server, String name, Location location, UUID uuid) {
        super(server, location, uuid);
        this.name = name;
    }

    @Override public String getName() { return name; }
    @Override public PlayerInventory getInventory() { return inventory; }

    @Override
    public InventoryView openInventory(Inventory inv) {
        // This stub fires no InventoryOpenEvent, so the view always opens; CraftBukkit fires it,
        // and a cancelled event stops the open.
        closeInventory();
        InventoryView view = new CraftInventoryView(this, inv, inventory);
        openView = view;
        return view;
    }

    @Override
    public void closeInventory() {
        // This stub fires no InventoryCloseEvent, unlike CraftBukkit.
        openView = null;
    }

    @Override public InventoryView getOpenInventory() { return openView != null ? openView : craftingView; }
    @Override public GameMode getGameMode() { return mode; }

    @Override
    public void setGameMode(GameMode mode) {
        if (mode == null) throw new IllegalArgumentException("Mode cannot be null");
        this.mode = mode;
    }

    @Override @Deprecated public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }
    @Override @Deprecated public void setItemInHand(ItemStack item) { inventory.setItemInMainHand(item); }
}
