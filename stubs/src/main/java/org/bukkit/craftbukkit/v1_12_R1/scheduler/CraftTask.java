// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.scheduler.CraftTask): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.scheduler;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public final class CraftTask implements BukkitTask {
    private final CraftScheduler scheduler;
    private final int id;
    private final Plugin owner;
    final Runnable task;
    final long period;
    private final boolean sync;
    long nextRun;
    boolean cancelled;

    CraftTask(CraftScheduler scheduler, int id, Plugin owner, Runnable task, long nextRun, long period, boolean sync) {
        this.scheduler = scheduler; this.id = id; this.owner = owner; this.task = task; this.nextRun = nextRun;
        this.period = period; this.sync = sync;
    }

    @Override public int getTaskId() { return id; }
    @Override public Plugin getOwner() { return owner; }
    @Override public boolean isSync() { return sync; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void cancel() { scheduler.cancelTask(id); }
    @Override public String toString() { return "CraftTask{id=" + id + ", nextRun=" + nextRun + ", period=" + period + "}"; }
}
