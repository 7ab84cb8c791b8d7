// Stand-in for the Bukkit server API (org.bukkit.event.block.BlockBurnEvent): not the real server.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockBurnEvent extends BlockEvent implements Cancellable {
    private final Block ignitingBlock;
    private boolean cancel;
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
    private static final HandlerList handlers = new HandlerList();
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }

    public BlockBurnEvent(Block block) { this(block, null); }
    public BlockBurnEvent(Block block, Block ignitingBlock) { super(block); this.ignitingBlock = ignitingBlock; }
    public Block getIgnitingBlock() { return ignitingBlock; }
}
