// Stand-in for the Bukkit API (not the real one): only the members that the plug-in and bStats call.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(UUID id);

    PluginCommand getPluginCommand(String name);

    boolean getOnlineMode();

    String getVersion();

    String getName();
}
