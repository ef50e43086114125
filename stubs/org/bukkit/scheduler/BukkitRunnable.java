// Stand-in for the Bukkit API: a task that runs on the stand-in server's ticks, 20 a second.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long wait;
    private long period;
    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.wait = delay;
        this.period = period;
        plugin.getServer().schedule(this);
    }

    /** Stand-in: one server tick; runs the task when it is due, and says whether it stays scheduled. */
    public boolean tick() {
        if (!cancelled && --wait <= 0) {
            run();
            wait = period;
        }
        return !cancelled;
    }
}
