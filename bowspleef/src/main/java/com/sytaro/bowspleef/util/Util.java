package com.sytaro.bowspleef.util;

import com.sytaro.bowspleef.BowSpleef;
import com.sytaro.bowspleef.game.player.GamePlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Text, sound, particle and player helpers shared by the whole plugin.
 */
public class Util {

    public static String colorString(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static String colorString(String text, Player player) {
        return colorString(setPlaceholders(player, text));
    }

    public static List<String> colorList(List<String> lines) {
        return lines.stream().map(Util::colorString).collect(Collectors.toList());
    }

    public static List<String> replaceAll(List<String> lines, String from, String to) {
        // String.valueOf turns a null replacement into the text "null" instead of throwing; a null
        // from still throws.
        return lines.stream().map(line -> line.replace(from, String.valueOf(to))).collect(Collectors.toList());
    }

    /** An unknown sound name plays nothing. */
    public static void playSound(Player player, String sound) {
        try {
            // toUpperCase lets config names use any case. A null name throws NullPointerException,
            // which the catch does not cover.
            player.playSound(player.getLocation(), Sound.valueOf(sound.toUpperCase()), 1f, 1f);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public static void playSound(GamePlayer gp, String sound) {
        playSound(gp.getPlayer(), sound);
    }

    /** The compass direction of a yaw: SOUTH at 0, WEST at 90, NORTH at 180, EAST at 270. */
    public static String getDirection(float yaw) {
        // Java's % keeps the sign, so adding 360 and taking % again maps any yaw into 0 to 360:
        // -90 gives 270, which is EAST.
        float angle = ((yaw % 360) + 360) % 360;
        // The boundaries: 45 is already WEST, 135 NORTH, 225 EAST and 315 SOUTH.
        if (angle < 45 || angle >= 315) {
            return "SOUTH";
        }
        if (angle < 135) {
            return "WEST";
        }
        return angle < 225 ? "NORTH" : "EAST";
    }

    /** No placeholder plugin is hooked: fills %player% and colours the text; the player may be null. */
    public static String setPlaceholders(Player player, String text) {
        // With a null player, %player% is left in the text.
        return colorString(player == null ? text : text.replace("%player%", player.getName()));
    }

    public static boolean isValidParticle(String name) {
        return UtilParticle.ParticleType.fromName(name) != null;
    }

    /** Shows the particles to the given player, or with null to every player within range. */
    public static void displayParticles(Player player, String name, float offsetX, float offsetY, float offsetZ,
                                        float speed, int amount, Location location, int range) {
        // fromName gives null for an unknown name, and the spawn call then throws once a player is
        // in range; check with isValidParticle first.
        UtilParticle.ParticleType type = UtilParticle.ParticleType.fromName(name);
        for (Player target : location.getWorld().getPlayers()) {
            // Targets come from the location's own world, so distance() never compares across
            // worlds, which Location rejects.
            if ((player == null || target == player) && target.getLocation().distance(location) <= range) {
                target.spawnParticle(type.getParticle(), location, amount, offsetX, offsetY, offsetZ, speed);
            }
        }
    }

    public static Player find(String name) {
        // Matches the whole name only, not a prefix; null when no such player is online.
        return Bukkit.getPlayerExact(name);
    }

    /** The global spawn, or the main world's spawn while none is set. */
    public static void sendToSpawn(Player player) {
        Location spawn = LocationUtils.getLocation(BowSpleef.getOptions().spawn);
        player.teleport(spawn != null ? spawn : Bukkit.getWorlds().get(0).getSpawnLocation());
    }

    public static String onlyNumbers(String text) {
        // "a1b2" gives "12" and "-5" gives "5", so signs and decimal points are dropped.
        return text.replaceAll("[^0-9]", "");
    }
}
