// Stand-in for the Bukkit server API (org.bukkit.plugin.PluginDescriptionFile): not the real server.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** plugin.yml: name, main, version, description, commands and permissions. */
public final class PluginDescriptionFile {
    private final String name, main, version, description;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> permissions = new LinkedHashMap<>();

    public PluginDescriptionFile(String name, String version, String mainClass) {
        // The name is stored as given here, while Bukkit's constructor replaces its spaces with
        // underscores.
        this.name = name; this.version = version; this.main = mainClass; this.description = null;
    }

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Map<?, ?> map;
        try {
            Object o = new Yaml(new SafeConstructor(new LoaderOptions())).load(new InputStreamReader(stream, StandardCharsets.UTF_8));
            if (!(o instanceof Map)) throw new InvalidDescriptionException("plugin.yml is not a map");
            map = (Map<?, ?>) o;
        } catch (InvalidDescriptionException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException(e, "Invalid plugin.yml");
        }
        name = required(map, "name").replace(' ', '_');
        if (!name.matches("^[A-Za-z0-9 _.-]+$")) throw new InvalidDescriptionException("name '" + name + "' contains invalid characters.");
        // Unlike Bukkit's PluginDescriptionFile, a main class inside the org.bukkit package is not
        // rejected here.
        main = required(map, "main");
        version = required(map, "version");
        description = map.get("description") == null ? null : map.get("description").toString();
        section(map.get("commands"), commands);
        section(map.get("permissions"), permissions);
    }

    private static String required(Map<?, ?> map, String key) throws InvalidDescriptionException {
        Object v = map.get(key);
        if (v == null) throw new InvalidDescriptionException(key + " is not defined");
        return v.toString();
    }

    private static void section(Object src, Map<String, Map<String, Object>> out) {
        if (!(src instanceof Map)) return;
        ((Map<?, ?>) src).forEach((k, v) -> {
            Map<String, Object> entry = new LinkedHashMap<>();
            if (v instanceof Map) ((Map<?, ?>) v).forEach((a, b) -> entry.put(String.valueOf(a), b));
            out.put(String.valueOf(k), entry);
        });
    }

    public String getName() { return name; }
    public String getMain() { return main; }
    public String getVersion() { return version; }
    public String getDescription() { return description; }
    public String getFullName() { return name + " v" + version; }
    public Map<String, Map<String, Object>> getCommands() { return Collections.unmodifiableMap(commands); }
    /** Permission name to its plugin.yml entry (description, default, children). */
    public Map<String, Map<String, Object>> getPermissionEntries() { return Collections.unmodifiableMap(permissions); }
}
