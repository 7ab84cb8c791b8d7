// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.CraftWorld): not the real server.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.SkullType;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftArrow;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftItem;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftItemFrame;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftLightningStrike;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftTNTPrimed;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.ItemStack;

/** Sparse blocks in memory (y outside 0-255 is AIR); save() writes level.dat, uid.dat and blocks.yml. */
public final class CraftWorld implements World {
    public static final class BlockData {
        public Material type;
        public String[] lines;
        public SkullType skullType;
        public String owner;
    }

    private record Pos(int x, int y, int z) {
        String key() { return x + "," + y + "," + z; }
    }

    private final CraftServer server;
    private final String name;
    private final File folder;
    private final UUID uid;
    private final ChunkGenerator generator;
    private final WorldType type;
    private final Map<Pos, BlockData> blocks = new LinkedHashMap<>();
    private final List<Location> lightningStrikes = new ArrayList<>();
    private final List<CraftParticle> particles = new ArrayList<>();
    private double spawnX = 0.5, spawnY = 64, spawnZ = 0.5;

    CraftWorld(CraftServer server, String name, File folder, ChunkGenerator generator, WorldType type) {
        this.server = server; this.name = name; this.folder = folder; this.generator = generator;
        this.type = type == null ? WorldType.NORMAL : type;
        folder.mkdirs();
        File uidFile = new File(folder, "uid.dat"), level = new File(folder, "level.dat");
        UUID id = null;
        try {
            if (uidFile.isFile()) id = UUID.fromString(new String(Files.readAllBytes(uidFile.toPath()), StandardCharsets.UTF_8).trim());
        } catch (IOException | IllegalArgumentException e) {
            CraftServer.LOG.log(Level.WARNING, "Unreadable " + uidFile + ", making a new one", e);
        }
        uid = id != null ? id : UUID.randomUUID();
        if (level.isFile()) {
            YamlConfiguration c = YamlConfiguration.loadConfiguration(level);
            spawnX = c.getDouble("spawn.x", spawnX); spawnY = c.getDouble("spawn.y", spawnY); spawnZ = c.getDouble("spawn.z", spawnZ);
        }
        if (id == null || !level.isFile()) writeLevel();
        loadBlocks(new File(folder, "blocks.yml"));
    }

    private void writeLevel() {
        try {
            folder.mkdirs();
            Files.write(new File(folder, "uid.dat").toPath(), uid.toString().getBytes(StandardCharsets.UTF_8));
            YamlConfiguration c = new YamlConfiguration();
            c.set("name", name);
            c.set("spawn.x", spawnX); c.set("spawn.y", spawnY); c.set("spawn.z", spawnZ);
            c.save(new File(folder, "level.dat"));
        } catch (IOException e) {
            CraftServer.LOG.log(Level.SEVERE, "Cannot write level.dat of world " + name, e);
        }
    }

    private void loadBlocks(File file) {
        if (!file.isFile()) return;
        YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection b = c.getConfigurationSection("blocks");
        if (b == null) return;
        for (String key : b.getKeys(false)) {
            String[] xyz = key.split(",");
            Material m = Material.getMaterial(b.getString(key));
            if (xyz.length != 3 || m == null) continue;
            BlockData d = setTypeAt(Integer.parseInt(xyz[0].trim()), Integer.parseInt(xyz[1].trim()), Integer.parseInt(xyz[2].trim()), m);
            if (d == null) continue;
            if (d.lines != null) {
                List<String> lines = c.getStringList("signs." + key);
                for (int i = 0; i < 4 && i < lines.size(); i++) d.lines[i] = lines.get(i);
            }
            if (d.skullType != null) {
                String t = c.getString("skulls." + key + ".type");
                if (t != null) d.skullType = SkullType.valueOf(t);
                d.owner = c.getString("skulls." + key + ".owner");
            }
        }
    }

    @Override
    public void save() {
        writeLevel();
        YamlConfiguration c = new YamlConfiguration();
        blocks.forEach((p, d) -> {
            c.set("blocks." + p.key(), d.type.name());
            if (d.lines != null) c.set("signs." + p.key(), new ArrayList<>(Arrays.asList(d.lines)));
            if (d.skullType != null) {
                c.set("skulls." + p.key() + ".type", d.skullType.name());
                c.set("skulls." + p.key() + ".owner", d.owner);
            }
        });
        try {
            c.save(new File(folder, "blocks.yml"));
        } catch (IOException e) {
            CraftServer.LOG.log(Level.SEVERE, "Cannot save world " + name, e);
        }
    }

    public Material getTypeAt(int x, int y, int z) {
        BlockData d = blocks.get(new Pos(x, y, z));
        return d == null ? Material.AIR : d.type;
    }

    public BlockData getDataAt(int x, int y, int z) { return blocks.get(new Pos(x, y, z)); }

    /** A new material drops old sign/skull data; returns the stored data (null for AIR). */
    public BlockData setTypeAt(int x, int y, int z, Material m) {
        if (y < 0 || y > 255) return null;
        Pos p = new Pos(x, y, z);
        if (m == null || m == Material.AIR) {
            blocks.remove(p);
            return null;
        }
        BlockData d = blocks.get(p);
        if (d != null && d.type == m) return d;
        d = new BlockData();
        d.type = m;
        if (m == Material.WALL_SIGN || m == Material.SIGN_POST) d.lines = new String[] {"", "", "", ""};
        if (m == Material.SKULL) d.skullType = SkullType.SKELETON;
        blocks.put(p, d);
        return d;
    }

    public List<Location> getLightningStrikes() { return lightningStrikes; }
    public List<CraftParticle> getParticles() { return particles; }

    @Override public String getName() { return name; }
    @Override public UUID getUID() { return uid; }
    @Override public Block getBlockAt(int x, int y, int z) { return new CraftBlock(this, x, y, z); }
    @Override public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    /**
     * The stored values come back as they are, 0.5, 64, 0.5 on a fresh world, while CraftBukkit
     * gives the whole-number block position of the spawn.
     */
    @Override public Location getSpawnLocation() { return new Location(this, spawnX, spawnY, spawnZ); }

    @Override
    public boolean setSpawnLocation(int x, int y, int z) {
        // No SpawnChangeEvent is fired, unlike CraftBukkit, which fires one when the spawn moves.
        spawnX = x; spawnY = y; spawnZ = z;
        return true;
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> list = new ArrayList<>();
        for (Player p : server.getOnlinePlayers()) if (equals(p.getWorld())) list.add(p);
        return list;
    }

    @Override
    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>(getPlayers());
        for (CraftEntity e : server.getAllEntities()) if (equals(e.getWorld())) list.add(e);
        return list;
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : getEntities()) {
            Location o = e.getLocation();
            // Only each entity's location point is tested, so an entity whose box reaches into the
            // range but whose location lies outside it is missed, while CraftBukkit matches
            // bounding boxes.
            if (Math.abs(o.getX() - l.getX()) <= x && Math.abs(o.getY() - l.getY()) <= y && Math.abs(o.getZ() - l.getZ()) <= z) list.add(e);
        }
        return list;
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        Location l = location.clone();
        l.setWorld(this);
        CraftEntity e;
        // Only arrows, primed TNT and item frames can be spawned here, far fewer types than
        // CraftBukkit supports.
        if (clazz == Arrow.class || clazz == CraftArrow.class) e = new CraftArrow(server, l);
        else if (clazz == TNTPrimed.class || clazz == CraftTNTPrimed.class) e = new CraftTNTPrimed(server, l);
        else if (clazz == ItemFrame.class || clazz == CraftItemFrame.class) e = new CraftItemFrame(server, l);
        else throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        server.addEntity(e);
        return clazz.cast(e);
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        if (type.getEntityClass() == null) throw new IllegalArgumentException("Cannot spawn " + type);
        return spawn(location, type.getEntityClass());
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        Location l = location.clone();
        l.setWorld(this);
        // No ItemSpawnEvent is fired, so a plugin cannot cancel the drop as it can on CraftBukkit.
        CraftItem e = new CraftItem(server, l, item.clone());
        server.addEntity(e);
        return e;
    }

    @Override
    public LightningStrike strikeLightningEffect(Location location) {
        lightningStrikes.add(location.clone());
        return new CraftLightningStrike(server, location.clone(), true);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        // The particles are only recorded and no player is sent them, while CraftBukkit sends them
        // to the players in range.
        particles.add(new CraftParticle(particle, location.clone(), count, offsetX, offsetY, offsetZ, extra));
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Every player in the world hears the sound whatever the distance, while CraftBukkit plays
        // it only to players within a range set by the volume.
        for (Player p : getPlayers()) p.playSound(location, sound, volume, pitch);
    }

    @Override public File getWorldFolder() { return folder; }
    @Override public ChunkGenerator getGenerator() { return generator; }
    @Override public WorldType getWorldType() { return type; }
    @Override public boolean equals(Object o) { return o instanceof CraftWorld && ((CraftWorld) o).uid.equals(uid); }
    @Override public int hashCode() { return uid.hashCode(); }
    @Override public String toString() { return "CraftWorld{name=" + name + "}"; }
}
