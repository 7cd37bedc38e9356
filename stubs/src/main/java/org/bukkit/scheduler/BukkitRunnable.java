// Stand-in for the Bukkit API (not the real one): only the members that the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        // No already-scheduled check, unlike Bukkit.
        return Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }
}
