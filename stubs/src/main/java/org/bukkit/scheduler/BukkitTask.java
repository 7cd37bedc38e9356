// Stand-in for the Bukkit API (not the real one): the plug-in and bStats only receive it.
package org.bukkit.scheduler;

public interface BukkitTask {
}
