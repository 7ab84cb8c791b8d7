// Stand-in for the Bukkit server API (org.bukkit.metadata.FixedMetadataValue): not the real server.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owningPlugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        if (owningPlugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        this.owningPlugin = owningPlugin; this.value = value;
    }

    private double num() {
        if (value instanceof Number) return ((Number) value).doubleValue();
        // A Boolean counts as 1 or 0 here, so asInt, asDouble and the rest give 1 for true, while
        // Bukkit's number conversions parse its text and give 0.
        if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
        if (value instanceof String) try { return Double.parseDouble((String) value); } catch (NumberFormatException ignored) { }
        return 0;
    }

    @Override public Object value() { return value; }
    @Override public int asInt() { return value instanceof Number ? ((Number) value).intValue() : (int) num(); }
    @Override public float asFloat() { return (float) num(); }
    @Override public double asDouble() { return num(); }
    @Override public long asLong() { return value instanceof Number ? ((Number) value).longValue() : (long) num(); }
    @Override public short asShort() { return (short) asInt(); }
    @Override public byte asByte() { return (byte) asInt(); }
    @Override public boolean asBoolean() {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        // Any value other than a Boolean, a Number or a String gives false here, while Bukkit's
        // adapter returns true for every such non-null value.
        return value instanceof String && Boolean.parseBoolean((String) value);
    }
    @Override public String asString() { return value == null ? "" : value.toString(); }
    @Override public Plugin getOwningPlugin() { return owningPlugin; }
    @Override public void invalidate() {}
}
