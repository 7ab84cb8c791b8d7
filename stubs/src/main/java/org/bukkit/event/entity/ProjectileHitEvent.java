// Stand-in for the Bukkit server API (org.bukkit.event.entity.ProjectileHitEvent): not the real server.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.HandlerList;

public class ProjectileHitEvent extends EntityEvent {
    private final Entity hitEntity;
    private final Block hitBlock;
    private static final HandlerList handlers = new HandlerList();
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }

    public ProjectileHitEvent(Projectile projectile) { this(projectile, null, null); }
    public ProjectileHitEvent(Projectile projectile, Entity hitEntity) { this(projectile, hitEntity, null); }
    public ProjectileHitEvent(Projectile projectile, Block hitBlock) { this(projectile, null, hitBlock); }
    public ProjectileHitEvent(Projectile projectile, Entity hitEntity, Block hitBlock) { super(projectile); this.hitEntity = hitEntity; this.hitBlock = hitBlock; }
    @Override public Projectile getEntity() { return (Projectile) entity; }
    public Entity getHitEntity() { return hitEntity; }
    public Block getHitBlock() { return hitBlock; }
}
