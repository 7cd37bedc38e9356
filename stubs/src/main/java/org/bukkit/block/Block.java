// Stand-in for the Bukkit API (not the real one): only the members that the plug-in calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {

    Material getType();

    Location getLocation();
}
