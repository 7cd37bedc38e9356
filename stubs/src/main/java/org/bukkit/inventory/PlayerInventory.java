// Stand-in for the Bukkit API (not the real one): only the members that the plug-in calls.
package org.bukkit.inventory;

public interface PlayerInventory {

    ItemStack getItemInMainHand();

    ItemStack getHelmet();
}
