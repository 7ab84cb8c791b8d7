// Stand-in for the Bukkit server API (org.bukkit.configuration.MemorySection): not the real server.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection parent;
    private final String name;

    /** A root section. */
    protected MemorySection() { this(null, ""); }

    protected MemorySection(MemorySection parent, String name) { this.parent = parent; this.name = name; }

    private static String[] split(String path) {
        if (path == null) throw new IllegalArgumentException("Path cannot be null");
        return Arrays.stream(path.split("\\.")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof MemorySection) for (String sub : ((MemorySection) v).getKeys(true)) keys.add(k + "." + sub);
        });
        return keys;
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        map.forEach((k, v) -> {
            values.put(k, v);
            if (deep && v instanceof MemorySection) ((MemorySection) v).getValues(true).forEach((sk, sv) -> values.put(k + "." + sk, sv));
        });
        return values;
    }

    @Override public boolean contains(String path) { return get(path) != null; }
    @Override public boolean isSet(String path) { return get(path) != null; }
    @Override public String getName() { return name; }
    public ConfigurationSection getRoot() { return parent == null ? this : parent.getRoot(); }

    @Override
    public String getCurrentPath() {
        if (parent == null) return "";
        String p = parent.getCurrentPath();
        return p.isEmpty() ? name : p + "." + name;
    }

    @Override public Object get(String path) { return get(path, null); }

    @Override
    public Object get(String path, Object def) {
        String[] parts = split(path);
        MemorySection sec = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object o = sec.map.get(parts[i]);
            if (!(o instanceof MemorySection)) return def;
            sec = (MemorySection) o;
        }
        if (parts.length == 0) return this;
        Object v = sec.map.get(parts[parts.length - 1]);
        return v == null ? def : v;
    }

    /** Sets a value; null removes it. Missing parent sections are created. */
    @Override
    public void set(String path, Object value) {
        String[] parts = split(path);
        if (parts.length == 0) throw new IllegalArgumentException("Cannot set to an empty path");
        MemorySection sec = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object o = sec.map.get(parts[i]);
            if (!(o instanceof MemorySection)) {
                if (value == null) return;
                o = new MemorySection(sec, parts[i]);
                sec.map.put(parts[i], o);
            }
            sec = (MemorySection) o;
        }
        String key = parts[parts.length - 1];
        if (value == null) sec.map.remove(key);
        else sec.map.put(key, value);
    }

    @Override
    public ConfigurationSection createSection(String path) {
        String[] parts = split(path);
        if (parts.length == 0) throw new IllegalArgumentException("Cannot create section at empty path");
        MemorySection sec = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object o = sec.map.get(parts[i]);
            if (!(o instanceof MemorySection)) {
                o = new MemorySection(sec, parts[i]);
                sec.map.put(parts[i], o);
            }
            sec = (MemorySection) o;
        }
        MemorySection created = new MemorySection(sec, parts[parts.length - 1]);
        sec.map.put(created.name, created);
        return created;
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection section = createSection(path);
        values.forEach((k, v) -> {
            if (v instanceof Map) section.createSection(String.valueOf(k), (Map<?, ?>) v);
            else section.set(String.valueOf(k), v);
        });
        return section;
    }

    @Override public String getString(String path) { return getString(path, null); }
    @Override public String getString(String path, String def) {
        Object v = get(path, def);
        return v != null ? v.toString() : def;
    }
    @Override public boolean isString(String path) { return get(path) instanceof String; }

    private static Double toDouble(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof String) {
            try { return Double.parseDouble(((String) v).trim()); } catch (NumberFormatException ignored) { }
        }
        return null;
    }

    @Override public int getInt(String path) { return getInt(path, 0); }
    /**
     * Here and in getLong and getDouble, numeric strings are parsed too, so "12" gives 12 and
     * "3.9" gives 3, unlike Bukkit, which returns the default for any value that is not a Number.
     */
    @Override public int getInt(String path, int def) {
        Object v = get(path);
        if (v instanceof Number) return ((Number) v).intValue();
        Double d = toDouble(v);
        return d == null ? def : d.intValue();
    }
    @Override public boolean isInt(String path) { return get(path) instanceof Integer; }

    @Override public long getLong(String path) { return getLong(path, 0L); }
    @Override public long getLong(String path, long def) {
        Object v = get(path);
        if (v instanceof Number) return ((Number) v).longValue();
        Double d = toDouble(v);
        return d == null ? def : d.longValue();
    }

    @Override public double getDouble(String path) { return getDouble(path, 0.0); }
    @Override public double getDouble(String path, double def) {
        Double d = toDouble(get(path));
        return d == null ? def : d;
    }

    @Override public boolean getBoolean(String path) { return getBoolean(path, false); }
    /**
     * The strings "true" and "false", in any case, are accepted too, unlike Bukkit, which returns
     * the default for anything but a Boolean.
     */
    @Override public boolean getBoolean(String path, boolean def) {
        Object v = get(path);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof String && ("true".equalsIgnoreCase((String) v) || "false".equalsIgnoreCase((String) v))) return Boolean.parseBoolean((String) v);
        return def;
    }

    @Override public List<?> getList(String path) { return getList(path, null); }
    @Override public List<?> getList(String path, List<?> def) {
        Object v = get(path, def);
        return v instanceof List ? (List<?>) v : def;
    }
    @Override public boolean isList(String path) { return get(path) instanceof List; }

    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null)
            for (Object o : list) if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) result.add(String.valueOf(o));
        return result;
    }

    @Override
    public List<Integer> getIntegerList(String path) {
        List<Integer> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null)
            for (Object o : list) {
                Double d = toDouble(o);
                if (d != null) result.add(d.intValue());
            }
        return result;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object v = get(path);
        return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
    }
    @Override public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    @Override
    public String toString() { return getClass().getSimpleName() + "[path='" + getCurrentPath() + "', root='" + getRoot().getClass().getSimpleName() + "']"; }
}
