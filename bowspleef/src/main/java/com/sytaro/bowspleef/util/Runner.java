package com.sytaro.bowspleef.util;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Runs a task on the main thread after a delay in ticks.
 */
public class Runner {

    private final Plugin plugin;
    /**
     * Stays 0 until delay() is called.
     */
    private long delay;

    public Runner(Plugin plugin) {
        this.plugin = plugin;
    }

    public static Runner make(Plugin plugin) {
        return new Runner(plugin);
    }

    /**
     * Returns this so calls chain, as in make(plugin).delay(20).run(task).
     */
    public Runner delay(long ticks) {
        this.delay = ticks;
        return this;
    }

    public BukkitTask run(Runnable task) {
        return Bukkit.getScheduler().runTaskLater(plugin, task, delay);
    }
}
