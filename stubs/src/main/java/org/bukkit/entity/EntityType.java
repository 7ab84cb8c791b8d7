// Stand-in for the Bukkit server API (org.bukkit.entity.EntityType): not the real server.
package org.bukkit.entity;

/**
 * Only a few of Bukkit's entity types.
 */
public enum EntityType {
    DROPPED_ITEM(Item.class), ARROW(Arrow.class), PRIMED_TNT(TNTPrimed.class), ITEM_FRAME(ItemFrame.class),
    LIGHTNING(LightningStrike.class), PLAYER(Player.class), UNKNOWN(null);

    private final Class<? extends Entity> clazz;
    EntityType(Class<? extends Entity> clazz) { this.clazz = clazz; }
    public Class<? extends Entity> getEntityClass() { return clazz; }
}
