// Stand-in for the Bukkit server API (org.bukkit.Server): not the real server.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageRecipient;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only a subset of Bukkit's Server methods; shutdown, reload and getIp, for example, are
 * missing.
 */
public interface Server extends PluginMessageRecipient {
    String getName();
    String getVersion();
    String getBukkitVersion();
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(String name);
    Player getPlayerExact(String name);
    Player getPlayer(UUID id);
    OfflinePlayer getOfflinePlayer(String name);
    OfflinePlayer getOfflinePlayer(UUID id);
    World getWorld(String name);
    World getWorld(UUID uid);
    List<World> getWorlds();
    World createWorld(WorldCreator creator);
    boolean unloadWorld(String name, boolean save);
    boolean unloadWorld(World world, boolean save);
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    Logger getLogger();
    File getWorldContainer();
    int broadcastMessage(String message);
    Inventory createInventory(InventoryHolder owner, int size, String title);
    Inventory createInventory(InventoryHolder owner, int size);
    ConsoleCommandSender getConsoleSender();
    boolean dispatchCommand(CommandSender sender, String commandLine);
    PluginCommand getPluginCommand(String name);
    Messenger getMessenger();
    int getMaxPlayers();
    String getMotd();
    boolean isPrimaryThread();
}
