// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.Main): not the real server.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

/**
 * Console server: args[0] is the server folder (default: the current folder). Each non-empty line of standard
 * input (a leading "/" dropped) runs as a console command, then 20 ticks pass; "stop" or the end of input
 * disables the plugin and exits.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        CraftServer server = CraftServer.start(new File(args.length > 0 ? args[0] : "."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.startsWith("/")) line = line.substring(1);
            if (line.isEmpty()) continue;
            if (line.equalsIgnoreCase("stop") && server.getPluginCommand("stop") == null) break;
            try {
                server.dispatchCommand(server.getConsoleSender(), line);
            } catch (RuntimeException e) {
                server.reportError("Command exception: " + line, e.getCause() == null ? e : e.getCause());
            }
            server.tick(20);
        }
        server.stop();
        System.out.flush();
        System.exit(0);
    }
}
