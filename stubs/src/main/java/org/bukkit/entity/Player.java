// Stand-in for the Bukkit server API (org.bukkit.entity.Player): not the real server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.messaging.PluginMessageRecipient;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer, PluginMessageRecipient {
    String getName();
    String getDisplayName();
    void setDisplayName(String name);
    void kickPlayer(String message);
    void chat(String msg);
    boolean performCommand(String command);
    boolean getAllowFlight();
    void setAllowFlight(boolean flight);
    boolean isFlying();
    void setFlying(boolean value);
    void playSound(Location location, Sound sound, float volume, float pitch);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
    default void spawnParticle(Particle particle, Location location, int count) { spawnParticle(particle, location, count, 0, 0, 0, 1); }
    default void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, 1);
    }
    default void spawnParticle(Particle particle, double x, double y, double z, int count) {
        spawnParticle(particle, new Location(getWorld(), x, y, z), count);
    }
    int getFoodLevel();
    void setFoodLevel(int value);
    void updateInventory();
}
