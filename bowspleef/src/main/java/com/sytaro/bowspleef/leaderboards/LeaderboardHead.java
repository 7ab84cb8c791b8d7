package com.sytaro.bowspleef.leaderboards;

import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;

/**
 * Puts the head of the player a leaderboard sign shows on the block above the sign.
 */
public class LeaderboardHead {

    public static void update(Block signBlock, Sign sign, String player) {
        Block head = signBlock.getRelative(BlockFace.UP);
        // The block type is set first so that getState returns a Skull for the cast. Whatever was
        // above the sign is replaced.
        head.setType(Material.SKULL);
        Skull skull = (Skull) head.getState();
        skull.setSkullType(SkullType.PLAYER);
        skull.setOwner(player);
        skull.update();
    }
}
