// Stand-in for the Bukkit API (not the real one): only the members that the plug-in calls on a
// section; MemorySection holds the rest.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    double getDouble(String path);

    long getLong(String path);
}
