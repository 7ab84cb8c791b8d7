// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.block.CraftSign): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.block;

import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;

public final class CraftSign extends CraftBlockState implements Sign {
    private final String[] lines = {"", "", "", ""};

    CraftSign(CraftBlock block) {
        super(block);
        CraftWorld.BlockData d = block.getData();
        if (d != null && d.lines != null) System.arraycopy(d.lines, 0, lines, 0, 4);
    }

    @Override public String[] getLines() { return lines; }
    @Override public String getLine(int index) { return lines[index]; }
    @Override public void setLine(int index, String line) { lines[index] = line == null ? "" : line; }

    @Override
    protected void apply(CraftWorld.BlockData d) {
        if (d.lines == null) return;
        for (int i = 0; i < 4; i++) d.lines[i] = lines[i] == null ? "" : lines[i];
    }
}
