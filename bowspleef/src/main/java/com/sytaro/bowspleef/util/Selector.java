/*
 * Holds one corner pair for each player in a map shared through its getter, and reports when a
 * player has set both corners.
 */
package com.sytaro.bowspleef.util;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * The arena corners each admin picked with the wand.
 */
public class Selector {

    private final Map<Player, CustomSelection> selection = new HashMap<>();

    /**
     * Returns the live map, so callers add and change selections in place.
     */
    public Map<Player, CustomSelection> getSelection() {
        return selection;
    }

    /** Both corners picked. */
    public boolean hasSelection(Player player) {
        CustomSelection s = selection.get(player);
        // A player with only one corner set still counts as having no selection.
        return s != null && s.low != null && s.high != null;
    }

    public static class CustomSelection {
        public final Player player;
        public Location low;
        public Location high;

        public CustomSelection(Player player) {
            this.player = player;
        }
    }
}
