// Stand-in for the Bukkit server API (org.bukkit.util.BlockIterator): not the real server.
package org.bukkit.util;

import java.util.Iterator;
import java.util.NoSuchElementException;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * The blocks a ray crosses, in order, from the block holding the start point, while the ray has gone at most
 * maxDistance blocks (0 means no limit). A ray that passes exactly through an edge or corner visits the blocks
 * on one axis at a time.
 */
public class BlockIterator implements Iterator<Block> {
    private final World world;
    private final double maxDistance;
    private final int stepX, stepY, stepZ;
    private final double deltaX, deltaY, deltaZ;
    private double maxX, maxY, maxZ;
    private int bx, by, bz;
    private double entered;
    private boolean done;

    public BlockIterator(World world, Vector start, Vector direction, double yOffset, int maxDistance) {
        this.world = world;
        this.maxDistance = maxDistance <= 0 ? Double.POSITIVE_INFINITY : maxDistance;
        double sx = start.getX(), sy = start.getY() + yOffset, sz = start.getZ();
        bx = (int) Math.floor(sx); by = (int) Math.floor(sy); bz = (int) Math.floor(sz);
        Vector d = direction.clone();
        double len = d.length();
        if (len == 0 || Double.isNaN(len)) d = new Vector(0, 0, 0);
        else d.multiply(1 / len);
        stepX = (int) Math.signum(d.getX()); stepY = (int) Math.signum(d.getY()); stepZ = (int) Math.signum(d.getZ());
        deltaX = stepX == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d.getX());
        deltaY = stepY == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d.getY());
        deltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d.getZ());
        maxX = firstCrossing(sx, bx, stepX, deltaX);
        maxY = firstCrossing(sy, by, stepY, deltaY);
        maxZ = firstCrossing(sz, bz, stepZ, deltaZ);
        if (stepX == 0 && stepY == 0 && stepZ == 0) maxX = maxY = maxZ = Double.POSITIVE_INFINITY;
    }

    private static double firstCrossing(double s, int b, int step, double delta) {
        if (step == 0) return Double.POSITIVE_INFINITY;
        double dist = step > 0 ? (b + 1 - s) : (s - b);
        return dist * delta;
    }

    @Override
    public boolean hasNext() { return !done && entered <= maxDistance; }

    @Override
    public Block next() {
        if (!hasNext()) throw new NoSuchElementException("No more blocks");
        Block current = world.getBlockAt(bx, by, bz);
        if (maxX <= maxY && maxX <= maxZ) {
            entered = maxX; bx += stepX; maxX += deltaX;
        } else if (maxY <= maxZ) {
            entered = maxY; by += stepY; maxY += deltaY;
        } else {
            entered = maxZ; bz += stepZ; maxZ += deltaZ;
        }
        if (Double.isInfinite(entered)) done = true;
        return current;
    }

    @Override
    public void remove() { throw new UnsupportedOperationException("[BlockIterator] doesn't support block removal"); }
}
