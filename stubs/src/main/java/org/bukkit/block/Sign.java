// Stand-in for the Bukkit server API (org.bukkit.block.Sign): not the real server.
package org.bukkit.block;

public interface Sign extends BlockState {
    String[] getLines();
    String getLine(int index);
    void setLine(int index, String line);
}
