// Stand-in for the CraftBukkit server (org.bukkit.craftbukkit.v1_12_R1.scheduler.CraftScheduler): not the real server.
package org.bukkit.craftbukkit.v1_12_R1.scheduler;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Runs tasks only when the server ticks, all on the ticking thread (async ones too). A task with delay d runs on
 * the d-th tick after scheduling (0 counts as 1); a timer then repeats every period ticks (at least 1). Tasks due
 * on the same tick run in scheduling order; a task scheduled during a tick runs on a later tick.
 */
public final class CraftScheduler implements BukkitScheduler {
    private final CraftServer server;
    private final List<CraftTask> tasks = new ArrayList<>();
    private int nextId = 1;
    private long currentTick;

    public CraftScheduler(CraftServer server) { this.server = server; }

    public long getCurrentTick() { return currentTick; }

    private CraftTask schedule(Plugin plugin, Runnable task, long delay, long period, boolean sync) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        if (task == null) throw new IllegalArgumentException("Task cannot be null");
        if (!plugin.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
        CraftTask t = new CraftTask(this, nextId++, plugin, task, currentTick + Math.max(1, delay), period, sync);
        tasks.add(t);
        return t;
    }

    /** One tick: runs the tasks that are due. */
    public void mainThreadHeartbeat() {
        // The real heartbeat is given the tick number by the server; this one counts ticks itself.
        currentTick++;
        List<CraftTask> due = new ArrayList<>();
        for (CraftTask t : tasks) if (t.nextRun <= currentTick) due.add(t);
        for (CraftTask t : due) {
            if (t.cancelled) continue;
            try {
                t.task.run();
            } catch (Throwable e) {
                server.reportError("Task #" + t.getTaskId() + " for " + t.getOwner().getDescription().getFullName() + " generated an exception", e);
            }
            if (t.period > 0 && !t.cancelled) t.nextRun = currentTick + t.period;
            else {
                t.cancelled |= t.period > 0;
                tasks.remove(t);
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }

    public void cancelAll() {
        for (CraftTask t : tasks) t.cancelled = true;
        tasks.clear();
    }

    @Override
    public void cancelTask(int taskId) {
        for (CraftTask t : tasks) if (t.getTaskId() == taskId) t.cancelled = true;
        tasks.removeIf(t -> t.cancelled);
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        for (CraftTask t : tasks) if (t.getOwner().equals(plugin)) t.cancelled = true;
        tasks.removeIf(t -> t.cancelled);
    }

    @Override
    public boolean isQueued(int taskId) {
        for (CraftTask t : tasks) if (t.getTaskId() == taskId && !t.cancelled) return true;
        return false;
    }

    @Override public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return runTaskLater(plugin, task, delay).getTaskId(); }
    @Override public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) { return runTask(plugin, task).getTaskId(); }
    @Override public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return runTaskTimer(plugin, task, delay, period).getTaskId(); }
    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, 0, true); }
    /**
     * The real scheduler runs async tasks on worker threads; here they wait for a tick like sync
     * ones.
     */
    @Override public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, 0, false); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, 0, true); }
    @Override public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, 0, false); }
    /**
     * Any non-positive period becomes 1 here, so a negative one repeats every tick; the real
     * server maps periods below -1 to -1, running the task once.
     */
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, delay, Math.max(1, period), true); }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period), false);
    }
}
