// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMetaSkull): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.Objects;
import org.bukkit.inventory.meta.SkullMeta;

public final class CraftMetaSkull extends CraftMetaItem implements SkullMeta {
    String owner;

    @Override public boolean isEmpty() { return super.isEmpty() && owner == null; }
    @Override public String getOwner() { return owner; }
    @Override public boolean hasOwner() { return owner != null && !owner.isEmpty(); }

    /** False for names over 16 characters; null clears the owner. */
    @Override
    public boolean setOwner(String owner) {
        // Keeps the bare name; the real method also looks up a player profile in the server's user
        // cache.
        if (owner != null && owner.length() > 16) return false;
        this.owner = owner;
        return true;
    }

    @Override public CraftMetaSkull clone() { return (CraftMetaSkull) super.clone(); }
    @Override public boolean equals(Object o) { return super.equals(o) && Objects.equals(owner, ((CraftMetaSkull) o).owner); }
    @Override public int hashCode() { return 31 * super.hashCode() + Objects.hashCode(owner); }
    @Override public String toString() { return "SkullMeta{owner=" + owner + ", " + super.toString() + "}"; }
}
