// Stand-in for the Bukkit API (not the real one): only the members that the plug-in calls.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface Player extends CommandSender {

    UUID getUniqueId();

    GameMode getGameMode();

    Location getLocation();

    Location getEyeLocation();

    World getWorld();

    PlayerInventory getInventory();

    PotionEffect getPotionEffect(PotionEffectType type);

    boolean isOnGround();

    InetSocketAddress getAddress();

    int getPing();

    void kickPlayer(String message);
}
