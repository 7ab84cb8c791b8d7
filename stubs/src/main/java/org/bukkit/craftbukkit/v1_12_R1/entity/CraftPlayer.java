// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.v1_12_R1.ChatMessageType;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketPlayOutChat;
import net.minecraft.server.v1_12_R1.PlayerConnection;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandException;
import org.bukkit.craftbukkit.v1_12_R1.CraftParticle;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/** Records what is sent to the player; methods beyond Player are host verbs (client actions firing the server's events). */
public class CraftPlayer extends CraftHumanEntity implements Player {
    private final EntityPlayer handle = new EntityPlayer(new PlayerConnection(this::receivePacket));
    private final List<String> messages = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private final List<CraftParticle> particles = new ArrayList<>();
    private final Set<String> permissions = new HashSet<>();
    private String actionBar, kickMessage, displayName;
    private boolean online, op, allowFlight, flying;
    private int foodLevel = 20;

    public CraftPlayer(CraftServer server, String name, UUID uuid, Location location) { super(server, name, location, uuid); }

    public EntityPlayer getHandle() { return handle; }

    private void receivePacket(Packet<?> packet) {
        if (!online || !(packet instanceof PacketPlayOutChat)) return;
        PacketPlayOutChat chat = (PacketPlayOutChat) packet;
        String text = chat.getComponent().toPlainText();
        if (chat.getType() == ChatMessageType.GAME_INFO) actionBar = text;
        else messages.add(text);
    }

    /** Chat lines received, in order, colour codes kept (live list: tests may clear it). */
    public List<String> getMessages() { return messages; }
    /** The last action bar text sent, or null. */
    public String getActionBar() { return actionBar; }
    public String getKickMessage() { return kickMessage; }
    public void setKickMessage(String message) { kickMessage = message; }
    public List<Sound> getSounds() { return sounds; }
    public List<CraftParticle> getParticles() { return particles; }
    public void addPermission(String permission) { permissions.add(permission.toLowerCase(Locale.ROOT)); }
    public void removePermission(String permission) { permissions.remove(permission.toLowerCase(Locale.ROOT)); }
    public void setOnline(boolean online) { this.online = online; }

    /** Places the player without any event. */
    public void setLocationRaw(Location location) { this.location = location.clone(); }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** PlayerMoveEvent: cancelled stays, a changed "to" is teleported to, a handler's teleport wins. */
    public PlayerMoveEvent moveTo(Location to) {
        Location from = getLocation();
        PlayerMoveEvent e = call(new PlayerMoveEvent(this, from, to.clone()));
        if (!from.equals(location)) return e;
        if (e.isCancelled()) return e;
        if (!e.getTo().equals(to)) teleport(e.getTo(), TeleportCause.PLUGIN);
        else setLocationRaw(e.getTo());
        return e;
    }

    /** InventoryClickEvent on the open view; no item moves. */
    public InventoryClickEvent click(int rawSlot) { return call(new InventoryClickEvent(getOpenInventory(), rawSlot)); }

    /** With the held item (null if empty), on a block's UP face or in the air (block null). */
    public PlayerInteractEvent interact(Action action, Block block) {
        ItemStack hand = getInventory().getItemInMainHand();
        return call(new PlayerInteractEvent(this, action, hand.getType() == Material.AIR ? null : hand, block, block == null ? null : BlockFace.UP));
    }

    public PlayerInteractEntityEvent interactEntity(Entity entity) { return call(new PlayerInteractEntityEvent(this, entity)); }

    /** Arrow at the eye (velocity direction*3*force), then EntityShootBowEvent; cancelled removes it. */
    public EntityShootBowEvent shootBow(float force) {
        Arrow arrow = launchProjectile(Arrow.class, getLocation().getDirection().multiply(3 * force));
        arrow.setCritical(force >= 1);
        EntityShootBowEvent e = call(new EntityShootBowEvent(this, getInventory().getItemInMainHand(), arrow, force));
        if (e.isCancelled()) arrow.remove();
        return e;
    }

    public BlockBreakEvent breakBlock(Block block) {
        BlockBreakEvent e = call(new BlockBreakEvent(block, this));
        if (!e.isCancelled()) block.setType(Material.AIR);
        return e;
    }

    /** Sets the block, then BlockPlaceEvent; cancelled puts the old one back. */
    public BlockPlaceEvent placeBlock(Block block, Material type) {
        BlockState replaced = block.getState();
        block.setType(type);
        BlockPlaceEvent e = call(new BlockPlaceEvent(block, replaced, block.getRelative(BlockFace.DOWN), getInventory().getItemInMainHand(), this, true));
        if (e.isCancelled() || !e.canBuild()) replaced.update(true);
        return e;
    }

    /** SignChangeEvent, then its lines are written unless cancelled. */
    public SignChangeEvent editSign(Block block, String... lines) {
        String[] four = {"", "", "", ""};
        for (int i = 0; i < 4 && i < lines.length; i++) four[i] = lines[i] == null ? "" : lines[i];
        SignChangeEvent e = call(new SignChangeEvent(block, this, four));
        if (!e.isCancelled() && block.getState() instanceof Sign) {
            Sign s = (Sign) block.getState();
            for (int i = 0; i < 4; i++) s.setLine(i, e.getLine(i));
            s.update();
        }
        return e;
    }

    /** PlayerToggleFlightEvent; applied if not cancelled and flight is allowed. */
    public PlayerToggleFlightEvent toggleFlight(boolean fly) {
        PlayerToggleFlightEvent e = call(new PlayerToggleFlightEvent(this, fly));
        if (!e.isCancelled() && allowFlight) flying = fly;
        return e;
    }

    public EntityDamageEvent damage(EntityDamageEvent.DamageCause cause, double amount) {
        EntityDamageEvent e = call(new EntityDamageEvent(this, cause, amount));
        if (!e.isCancelled()) setHealth(Math.max(0, Math.min(getMaxHealth(), getHealth() - e.getFinalDamage())));
        return e;
    }

    public FoodLevelChangeEvent changeFoodLevel(int level) {
        FoodLevelChangeEvent e = call(new FoodLevelChangeEvent(this, level));
        if (!e.isCancelled()) foodLevel = e.getFoodLevel();
        return e;
    }

    public PlayerDropItemEvent dropHeldItem() {
        ItemStack hand = getInventory().getItemInMainHand();
        if (hand.getType() == Material.AIR) return null;
        Item item = getWorld().dropItem(getEyeLocation(), hand);
        getInventory().setItemInMainHand(null);
        PlayerDropItemEvent e = call(new PlayerDropItemEvent(this, item));
        if (e.isCancelled()) {
            item.remove();
            getInventory().setItemInMainHand(hand);
        }
        return e;
    }

    public PlayerPickupItemEvent pickup(Item item) {
        PlayerPickupItemEvent e = call(new PlayerPickupItemEvent(this, item, 0));
        if (!e.isCancelled()) {
            getInventory().addItem(item.getItemStack());
            item.remove();
        }
        return e;
    }

    @Override public EntityType getType() { return EntityType.PLAYER; }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }
    @Override public boolean isValid() { return online && !isDead(); }
    @Override public void remove() { throw new UnsupportedOperationException("Cannot remove a player"); }
    @Override public org.bukkit.Server getServer() { return server; }
    @Override public String getDisplayName() { return displayName == null ? getName() : displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }

    /** Recorded while online, one entry per line. */
    @Override
    public void sendMessage(String message) {
        if (online && message != null) messages.addAll(Arrays.asList(message.split("\n")));
    }

    @Override public void sendMessage(String[] messages) { for (String m : messages) sendMessage(m); }
    @Override public boolean isOp() { return op; }
    /**
     * This stub only flips a flag; CraftBukkit also updates the server's op list and recalculates
     * the player's permissions.
     */
    @Override public void setOp(boolean value) { op = value; }

    /** Ops: all. Others: added ones and plugin.yml defaults "true"/"not op", with plugin.yml children. */
    @Override
    public boolean hasPermission(String name) {
        // Ops get every permission in this stub; in Bukkit an op gets false for a permission
        // declared with default false or not op, unless it is set on them.
        if (op) return true;
        Map<String, Boolean> effective = new HashMap<>();
        for (String p : server.definedPermissions()) {
            Object def = server.permissionEntry(p).get("default");
            String d = def == null ? "op" : def.toString().toLowerCase(Locale.ROOT);
            // Only these spellings count as not op in this stub; Bukkit also reads notoperator,
            // !operator, notadmin and !admin as not op.
            if (d.equals("true") || d.equals("not op") || d.equals("notop") || d.equals("!op")) expand(p, true, effective, 0);
        }
        for (String p : permissions) expand(p, true, effective, 0);
        return effective.getOrDefault(name.toLowerCase(Locale.ROOT), false);
    }

    private void expand(String perm, boolean value, Map<String, Boolean> out, int depth) {
        out.put(perm.toLowerCase(Locale.ROOT), value);
        Map<String, Object> entry = server.permissionEntry(perm);
        if (entry == null || depth > 16 || !(entry.get("children") instanceof Map)) return;
        ((Map<?, ?>) entry.get("children")).forEach((child, v) -> expand(String.valueOf(child), Boolean.TRUE.equals(v) == value, out, depth + 1));
    }

    @Override public boolean teleport(Location to) { return teleport(to, TeleportCause.PLUGIN); }

    @Override
    public boolean teleport(Location to, TeleportCause cause) {
        if (!online || isDead() || to == null || to.getWorld() == null) return false;
        PlayerTeleportEvent e = call(new PlayerTeleportEvent(this, getLocation(), to.clone(), cause));
        if (e.isCancelled() || e.getTo() == null) return false;
        closeInventory();
        setLocationRaw(e.getTo());
        return true;
    }

    @Override
    public void kickPlayer(String message) {
        if (!online) return;
        PlayerKickEvent e = call(new PlayerKickEvent(this, message, ChatColor.YELLOW + getName() + " left the game"));
        if (e.isCancelled()) return;
        kickMessage = e.getReason();
        CraftServer.LOG.info(getName() + " was kicked: " + ChatColor.stripColor(e.getReason()));
        server.disconnect(this, e.getLeaveMessage());
    }

    /** "/..." goes through PlayerCommandPreprocessEvent to the command; other text through AsyncPlayerChatEvent. */
    @Override
    public void chat(String msg) {
        if (!online) return;
        if (msg.startsWith("/")) {
            PlayerCommandPreprocessEvent e = call(new PlayerCommandPreprocessEvent(this, msg));
            if (e.isCancelled()) return;
            try {
                server.dispatchCommand(e.getPlayer(), e.getMessage().substring(1));
            } catch (CommandException ex) {
                sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
                server.reportError("Command exception: " + e.getMessage(), ex.getCause() == null ? ex : ex.getCause());
            }
            return;
        }
        Set<Player> recipients = new LinkedHashSet<>(server.getOnlinePlayers());
        AsyncPlayerChatEvent e = call(new AsyncPlayerChatEvent(false, this, msg, recipients));
        if (e.isCancelled()) return;
        String line = String.format(e.getFormat(), e.getPlayer().getDisplayName(), e.getMessage());
        CraftServer.LOG.info(ChatColor.stripColor(line));
        for (Player p : e.getRecipients()) p.sendMessage(line);
    }

    @Override public boolean performCommand(String command) { return server.dispatchCommand(this, command); }
    @Override public boolean getAllowFlight() { return allowFlight; }

    @Override
    public void setAllowFlight(boolean flight) {
        if (!flight) flying = false;
        allowFlight = flight;
    }

    @Override public boolean isFlying() { return flying; }

    @Override
    public void setFlying(boolean value) {
        if (value && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        flying = value;
    }

    /**
     * Only the sound is recorded in this stub; location, volume and pitch are dropped, whereas
     * CraftBukkit sends all of them to the client.
     */
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { if (online) sounds.add(sound); }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        if (online) particles.add(new CraftParticle(particle, location.clone(), count, offsetX, offsetY, offsetZ, extra));
    }

    @Override public int getFoodLevel() { return foodLevel; }
    @Override public void setFoodLevel(int value) { foodLevel = value; }
    /**
     * Does nothing in this stub; CraftBukkit sends the whole inventory to the client again.
     */
    @Override public void updateInventory() {}

    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        // This stub records the message with no checks; Bukkit validates the message and the
        // plugin's channel registration, and sends only on channels the player has registered.
        if (online) server.recordPluginMessage(source, channel, message);
    }

    @Override public String toString() { return "CraftPlayer{name=" + getName() + "}"; }
}
