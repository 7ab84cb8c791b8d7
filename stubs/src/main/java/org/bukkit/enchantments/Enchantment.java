// Stand-in for the Bukkit server API (org.bukkit.enchantments.Enchantment): not the real server.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Enchantment {
    /**
     * Holds only the constants below, so getByName and values know just these; names the real API
     * defines, such as SILK_TOUCH, give null here.
     */
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();
    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("PROTECTION_ENVIRONMENTAL", 4);
    public static final Enchantment PROTECTION_FALL = new Enchantment("PROTECTION_FALL", 4);
    public static final Enchantment THORNS = new Enchantment("THORNS", 3);
    public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL", 5);
    public static final Enchantment KNOCKBACK = new Enchantment("KNOCKBACK", 2);
    public static final Enchantment FIRE_ASPECT = new Enchantment("FIRE_ASPECT", 2);
    public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED", 5);
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY", 3);
    public static final Enchantment ARROW_DAMAGE = new Enchantment("ARROW_DAMAGE", 5);
    public static final Enchantment ARROW_KNOCKBACK = new Enchantment("ARROW_KNOCKBACK", 2);
    public static final Enchantment ARROW_FIRE = new Enchantment("ARROW_FIRE", 1);
    public static final Enchantment ARROW_INFINITE = new Enchantment("ARROW_INFINITE", 1);
    public static final Enchantment LUCK = new Enchantment("LUCK", 3);
    public static final Enchantment MENDING = new Enchantment("MENDING", 1);

    private final String name;
    private final int maxLevel;

    private Enchantment(String name, int maxLevel) { this.name = name; this.maxLevel = maxLevel; BY_NAME.put(name, this); }

    public String getName() { return name; }
    public int getMaxLevel() { return maxLevel; }
    public int getStartLevel() { return 1; }
    public static Enchantment getByName(String name) { return name == null ? null : BY_NAME.get(name); }
    public static Enchantment[] values() { return BY_NAME.values().toArray(new Enchantment[0]); }
    @Override public String toString() { return "Enchantment[" + name + "]"; }
}
