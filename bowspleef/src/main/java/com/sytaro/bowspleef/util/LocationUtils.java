package com.sytaro.bowspleef.util;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

/**
 * Locations as text ("world;x;y;z" and, with the direction, ";yaw;pitch") and entity look-ups.
 */
public class LocationUtils {

    public static String saveLocation(Location location, boolean withDirection) {
        // Coordinates are written with Double.toString, which getLocation parses back to the same
        // values.
        String text = location.getWorld().getName() + ";" + location.getX() + ";" + location.getY() + ";" + location.getZ();
        return withDirection ? text + ";" + location.getYaw() + ";" + location.getPitch() : text;
    }

    /** Null for an empty text or a world that is not loaded. */
    public static Location getLocation(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        String[] parts = text.split(";");
        World world = Bukkit.getWorld(parts[0]);
        if (world == null) {
            return null;
        }
        Location location = new Location(world, Double.parseDouble(parts[1]), Double.parseDouble(parts[2]),
                Double.parseDouble(parts[3]));
        // The direction is read only when both yaw and pitch are present. With exactly five parts,
        // yaw is ignored.
        if (parts.length > 5) {
            location.setYaw(Float.parseFloat(parts[4]));
            location.setPitch(Float.parseFloat(parts[5]));
        }
        return location;
    }

    /** The entities within radius blocks of the location. */
    public static Entity[] getNearbyEntities(Location location, int radius) {
        // The world query covers a cube extending radius blocks in each direction; the distance
        // filter trims it to a sphere, dropping the corners.
        return location.getWorld().getNearbyEntities(location, radius, radius, radius).stream()
                .filter(entity -> entity.getLocation().distance(location) <= radius).toArray(Entity[]::new);
    }
}
