// Stand-in for the Bukkit server API (org.bukkit.inventory.meta.SkullMeta): not the real server.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
    String getOwner();
    boolean hasOwner();
    boolean setOwner(String owner);
    SkullMeta clone();
}
