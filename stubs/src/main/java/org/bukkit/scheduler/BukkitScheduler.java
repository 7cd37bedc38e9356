// Stand-in for the Bukkit API (not the real one). Delays and periods are ticks of 50 ms.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    /** Runs the task on the server thread. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    /** Repeats the task on the server thread. */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
