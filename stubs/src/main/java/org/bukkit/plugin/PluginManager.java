// Stand-in for the Bukkit API (not the real one).
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {

    /** Every public @EventHandler method of the listener gets the events its parameter fits. */
    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);
}
