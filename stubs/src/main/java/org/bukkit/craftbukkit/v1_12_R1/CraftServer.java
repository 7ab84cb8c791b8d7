// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.CraftServer): not the real server.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_12_R1.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

/** In-memory server running the plugin of the plugin.yml on the class path; public methods beyond Server are host verbs. */
public final class CraftServer implements Server {
    public static final Logger LOG = Logger.getLogger("Minecraft");

    static {
        LOG.setUseParentHandlers(false);
        if (LOG.getHandlers().length == 0) LOG.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                if (!isLoggable(r)) return;
                PrintStream out = r.getLevel().intValue() >= Level.SEVERE.intValue() ? System.err : System.out;
                String msg = r.getMessage();
                try { msg = new java.util.logging.SimpleFormatter().formatMessage(r); } catch (RuntimeException ignored) { }
                out.println("[" + r.getLevel() + "] " + msg);
                if (r.getThrown() != null) r.getThrown().printStackTrace(out);
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    private final File folder;
    private final Thread primaryThread = Thread.currentThread();
    private final Map<String, CraftWorld> worlds = new LinkedHashMap<>();
    private final List<CraftPlayer> online = new ArrayList<>();
    private final Map<UUID, String> knownNames = new HashMap<>();
    private final List<CraftEntity> entities = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, List<byte[]>> pluginMessages = new HashMap<>();
    private final List<Throwable> errors = new ArrayList<>();
    private final CraftPluginManager pluginManager = new CraftPluginManager(this);
    private final CraftScheduler scheduler = new CraftScheduler(this);
    private final CraftConsoleCommandSender console = new CraftConsoleCommandSender(this);
    private final CraftMessenger messenger = new CraftMessenger();
    private PluginDescriptionFile description;
    private JavaPlugin plugin;
    private int handlerExceptions;
    private String motd = "A Minecraft Server";
    private int maxPlayers = 20;

    private CraftServer(File folder) {
        this.folder = folder.getAbsoluteFile();
        this.folder.mkdirs();
    }

    /** Stops a running one, creates world "world" and enables the plugin from plugin.yml (if any). */
    public static CraftServer start(File serverFolder) {
        if (Bukkit.getServer() instanceof CraftServer) ((CraftServer) Bukkit.getServer()).stop();
        CraftServer server = new CraftServer(serverFolder);
        Bukkit.setServer(server);
        server.createWorld(new WorldCreator("world"));
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = CraftServer.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream("plugin.yml")) {
            if (in == null) LOG.warning("No plugin.yml on the class path: the server runs without a plugin");
            else server.description = new PluginDescriptionFile(in);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read plugin.yml", e);
        }
        if (server.description != null) server.enablePlugin();
        return server;
    }

    public JavaPlugin getPlugin() { return plugin; }

    /** A new instance of the main class (as on reload), loaded and enabled. */
    public void enablePlugin() {
        if (description == null) throw new IllegalStateException("No plugin.yml on the class path");
        disablePlugin();
        JavaPlugin p;
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            p = (JavaPlugin) Class.forName(description.getMain(), true, cl == null ? getClass().getClassLoader() : cl)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            throw new IllegalStateException("Cannot create main class " + description.getMain() + " of " + description.getFullName(), e);
        }
        p.init(this, description, new File(folder, "plugins" + File.separator + description.getName()));
        plugin = p;
        registerCommands(p);
        try {
            p.onLoad();
        } catch (Throwable t) {
            reportError("Error initializing " + description.getFullName(), t);
        }
        LOG.info("[" + description.getName() + "] Enabling " + description.getFullName());
        try {
            // No PluginEnableEvent is fired around enabling, unlike Bukkit's Java plugin loader,
            // which fires one once the plugin is enabled.
            p.setEnabled(true);
        } catch (Throwable t) {
            reportError("Error occurred while enabling " + description.getFullName() + " (Is it up to date?)", t);
            disablePlugin();
            return;
        }
        if (p.isEnabled()) System.out.println("[Server] Enabled " + description.getName() + " " + description.getVersion());
    }

    public void disablePlugin() {
        if (plugin == null || !plugin.isEnabled()) return;
        LOG.info("[" + description.getName() + "] Disabling " + description.getFullName());
        try {
            plugin.setEnabled(false);
        } catch (Throwable t) {
            reportError("Error occurred while disabling " + description.getFullName(), t);
        }
        scheduler.cancelTasks(plugin);
        HandlerList.unregisterAll(plugin);
        messenger.unregisterOutgoingPluginChannel(plugin);
    }

    /** Disables the plugin, drops players, saves worlds, forgets the Bukkit server. */
    public void stop() {
        disablePlugin();
        for (CraftPlayer p : new ArrayList<>(online)) {
            online.remove(p);
            p.setOnline(false);
        }
        for (CraftWorld w : worlds.values()) w.save();
        scheduler.cancelAll();
        HandlerList.unregisterAll();
        if (Bukkit.getServer() == this) Bukkit.setServer(null);
    }

    /** Offline-mode login; a refused player is returned offline with the kick message. */
    public CraftPlayer join(String name) {
        UUID uuid = offlineUuid(name);
        Player old = getPlayerExact(name);
        if (old != null) old.kickPlayer("You logged in from another location");
        InetAddress address = InetAddress.getLoopbackAddress();
        AsyncPlayerPreLoginEvent pre = new AsyncPlayerPreLoginEvent(name, address, uuid);
        // The event is fired on the calling thread, while CraftBukkit fires it off the main
        // thread; Bukkit's plugin manager would refuse this asynchronous event on the main thread,
        // a check the callEvent here lacks.
        pluginManager.callEvent(pre);
        CraftPlayer p = new CraftPlayer(this, name, uuid, getWorlds().get(0).getSpawnLocation());
        if (pre.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            p.setKickMessage(pre.getKickMessage());
            LOG.info(name + " was refused: " + ChatColor.stripColor(pre.getKickMessage()));
            return p;
        }
        PlayerLoginEvent login = new PlayerLoginEvent(p, "localhost", address);
        if (online.size() >= maxPlayers) login.disallow(PlayerLoginEvent.Result.KICK_FULL, "The server is full!");
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            p.setKickMessage(login.getKickMessage());
            LOG.info(name + " was refused: " + ChatColor.stripColor(login.getKickMessage()));
            return p;
        }
        PlayerSpawnLocationEvent spawn = new PlayerSpawnLocationEvent(p, p.getLocation());
        pluginManager.callEvent(spawn);
        if (spawn.getSpawnLocation() != null) p.setLocationRaw(spawn.getSpawnLocation());
        online.add(p);
        p.setOnline(true);
        knownNames.put(uuid, name);
        PlayerJoinEvent join = new PlayerJoinEvent(p, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(join);
        announce(join.getJoinMessage());
        return p;
    }

    public void quit(Player player) {
        if (player.isOnline()) disconnect((CraftPlayer) player, ChatColor.YELLOW + player.getName() + " left the game");
    }

    public void disconnect(CraftPlayer p, String quitMessage) {
        PlayerQuitEvent e = new PlayerQuitEvent(p, quitMessage);
        pluginManager.callEvent(e);
        p.closeInventory();
        online.remove(p);
        p.setOnline(false);
        announce(e.getQuitMessage());
    }

    private void announce(String message) {
        if (message == null || message.isEmpty()) return;
        LOG.info(ChatColor.stripColor(message));
        for (Player o : new ArrayList<>(online)) o.sendMessage(message);
    }

    /** n ticks: scheduler, then entities (fire, TNT fuses). */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            scheduler.mainThreadHeartbeat();
            for (CraftEntity e : new ArrayList<>(entities)) if (!e.isDead()) e.tick();
        }
    }

    public String ping() {
        ServerListPingEvent e = new ServerListPingEvent(InetAddress.getLoopbackAddress(), motd, online.size(), maxPlayers);
        pluginManager.callEvent(e);
        return e.getMotd();
    }

    /** Completion for a typed line (no slash); the last word may be empty. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        PluginCommand cmd = commands.get(parts[0].toLowerCase(Locale.ROOT));
        return cmd == null ? Collections.emptyList() : cmd.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public int getHandlerExceptions() { return handlerExceptions; }

    /** Every exception caught from plugin code (handlers, tasks, enable/disable, chat commands). */
    public List<Throwable> getErrors() { return errors; }

    public List<byte[]> getPluginMessages(String channel) { return pluginMessages.computeIfAbsent(channel, k -> new ArrayList<>()); }

    public File getServerFolder() { return folder; }
    public void setMotd(String motd) { this.motd = motd; }
    public void setMaxPlayers(int maxPlayers) { this.maxPlayers = maxPlayers; }
    public CraftScheduler getCraftScheduler() { return scheduler; }
    public List<CraftEntity> getAllEntities() { return entities; }

    public static UUID offlineUuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    public void reportError(String message, Throwable t) {
        errors.add(t);
        System.err.println("[Server] " + message);
        t.printStackTrace(System.err);
    }

    void handlerException(Event event, RegisteredListener handler, Throwable t) {
        handlerExceptions++;
        reportError("Could not pass event " + event.getEventName() + " to " + handler.getPlugin().getDescription().getFullName()
                + " (handler " + handler.getHandlerName() + ")", t);
    }

    public void recordPluginMessage(Plugin source, String channel, byte[] message) {
        if (!messenger.isOutgoingChannelRegistered(source, channel))
            throw new IllegalArgumentException("Attempted to send a plugin message through the unregistered channel '" + channel + "'");
        getPluginMessages(channel).add(message.clone());
    }

    public void addEntity(CraftEntity e) { entities.add(e); }
    public void removeEntity(CraftEntity e) { entities.remove(e); }

    public Map<String, Object> permissionEntry(String name) {
        if (description == null) return null;
        for (Map.Entry<String, Map<String, Object>> e : description.getPermissionEntries().entrySet())
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        return null;
    }

    public Collection<String> definedPermissions() {
        return description == null ? Collections.emptyList() : description.getPermissionEntries().keySet();
    }

    private void registerCommands(JavaPlugin p) {
        commands.clear();
        description.getCommands().forEach((name, entry) -> {
            PluginCommand cmd = new PluginCommand(name, p);
            Object v;
            if ((v = entry.get("description")) != null) cmd.setDescription(v.toString());
            if ((v = entry.get("usage")) != null) cmd.setUsage(v.toString());
            if ((v = entry.get("permission")) != null) cmd.setPermission(v.toString());
            if ((v = entry.get("permission-message")) != null) cmd.setPermissionMessage(v.toString());
            List<String> aliases = new ArrayList<>();
            if ((v = entry.get("aliases")) instanceof List) for (Object a : (List<?>) v) aliases.add(String.valueOf(a));
            else if (v != null) aliases.add(v.toString());
            cmd.setAliases(aliases);
            String lower = name.toLowerCase(Locale.ROOT);
            commands.put(lower, cmd);
            commands.put(description.getName().toLowerCase(Locale.ROOT) + ":" + lower, cmd);
            for (String a : aliases) commands.putIfAbsent(a.toLowerCase(Locale.ROOT), cmd);
        });
    }

    @Override public String getName() { return "CraftBukkit"; }
    @Override public String getVersion() { return "git-Bukkit-stand-in (MC: 1.12.2)"; }
    @Override public String getBukkitVersion() { return "1.12.2-R0.1-SNAPSHOT"; }
    /**
     * This is a snapshot copy, so later joins and quits do not show in it, whereas CraftBukkit
     * returns an unmodifiable live view of its player list.
     */
    @Override public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(online)); }

    @Override
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) return found;
        String lower = name.toLowerCase(Locale.ROOT);
        int delta = Integer.MAX_VALUE;
        for (Player p : online) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(lower)) {
                int d = p.getName().length() - lower.length();
                if (d < delta) { found = p; delta = d; }
            }
        }
        return found;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (Player p : online) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (Player p : online) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        // The offline-mode UUID is always used here, while CraftBukkit in online mode looks the
        // name up as a game profile instead.
        return p != null ? p : new CraftOfflinePlayer(this, name, offlineUuid(name));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = getPlayer(id);
        return p != null ? p : new CraftOfflinePlayer(this, knownNames.get(id), id);
    }

    /**
     * A null name gives null here, while CraftBukkit rejects it with an IllegalArgumentException.
     */
    @Override public CraftWorld getWorld(String name) { return name == null ? null : worlds.get(name.toLowerCase(Locale.ROOT)); }

    @Override
    public World getWorld(UUID uid) {
        for (CraftWorld w : worlds.values()) if (w.getUID().equals(uid)) return w;
        return null;
    }

    @Override public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    @Override
    public World createWorld(WorldCreator creator) {
        CraftWorld w = getWorld(creator.name());
        if (w != null) return w;
        // No WorldInitEvent or WorldLoadEvent is fired, though CraftBukkit fires both when it
        // loads a world through this method.
        w = new CraftWorld(this, creator.name(), new File(folder, creator.name()), creator.generator(), creator.type());
        if (getWorld(w.getUID()) != null) {
            LOG.severe("World " + creator.name() + " has the same uid.dat as world " + getWorld(w.getUID()).getName() + " and was not loaded");
            return null;
        }
        worlds.put(creator.name().toLowerCase(Locale.ROOT), w);
        LOG.info("Loaded world " + creator.name());
        return w;
    }

    @Override
    public boolean unloadWorld(String name, boolean save) {
        World w = getWorld(name);
        return w != null && unloadWorld(w, save);
    }

    @Override
    public boolean unloadWorld(World world, boolean save) {
        // No WorldUnloadEvent is fired, so no plugin can cancel the unload as it can on
        // CraftBukkit.
        if (world == null || worlds.isEmpty() || worlds.values().iterator().next() == world || !world.getPlayers().isEmpty()) return false;
        if (worlds.remove(world.getName().toLowerCase(Locale.ROOT)) == null) return false;
        if (save) world.save();
        entities.removeIf(e -> world.equals(e.getWorld()));
        return true;
    }

    @Override public CraftPluginManager getPluginManager() { return pluginManager; }
    @Override public CraftScheduler getScheduler() { return scheduler; }
    @Override public Logger getLogger() { return LOG; }
    @Override public File getWorldContainer() { return folder; }

    @Override
    public int broadcastMessage(String message) {
        // Every online player and the console get the message with no permission check, and all of
        // them are counted, while CraftBukkit sends only to holders of the bukkit.broadcast.user
        // permission and returns how many received it.
        for (Player p : new ArrayList<>(online)) p.sendMessage(message);
        console.sendMessage(message);
        return online.size() + 1;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0 || size <= 0 || size > 54) throw new IllegalArgumentException("Inventory size must be a multiple of 9 from 9 to 54, got " + size);
        if (title == null) throw new IllegalArgumentException("Title cannot be null");
        if (title.length() > 32) throw new IllegalArgumentException("Title must be at most 32 characters long: " + title);
        return new CraftInventory(owner, size, title);
    }

    @Override public Inventory createInventory(InventoryHolder owner, int size) { return createInventory(owner, size, "Chest"); }
    @Override public CraftConsoleCommandSender getConsoleSender() { return console; }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (sender == null || commandLine == null) throw new IllegalArgumentException("Sender and command line cannot be null");
        String[] parts = commandLine.split(" ");
        String label = parts.length == 0 ? "" : parts[0].toLowerCase(Locale.ROOT);
        // Only plugin.yml commands, their plugin-prefixed names and their aliases are known here,
        // so built-in Bukkit commands such as version or plugins give the unknown-command reply.
        PluginCommand cmd = commands.get(label);
        if (cmd == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        if (sender instanceof Player) LOG.info(sender.getName() + " issued server command: /" + commandLine);
        cmd.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    @Override public PluginCommand getPluginCommand(String name) { return name == null ? null : commands.get(name.toLowerCase(Locale.ROOT)); }
    @Override public Messenger getMessenger() { return messenger; }
    @Override public int getMaxPlayers() { return maxPlayers; }
    @Override public String getMotd() { return motd; }
    @Override public boolean isPrimaryThread() { return Thread.currentThread() == primaryThread; }

    /** Sent through every online player (one recorded copy each); dropped when nobody is online. */
    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        // Only the channel registration is checked here, while Bukkit's message validation also
        // rejects a null message or one longer than 32766 bytes.
        if (!messenger.isOutgoingChannelRegistered(source, channel))
            throw new IllegalArgumentException("Attempted to send a plugin message through the unregistered channel '" + channel + "'");
        for (CraftPlayer p : new ArrayList<>(online)) p.sendPluginMessage(source, channel, message);
    }

    @Override public String toString() { return "CraftServer{" + folder + "}"; }
}
