// Stand-in for the Bukkit API (not the real one): only the members that bStats and the stand-in
// server call.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {

    Logger getLogger();

    PluginDescriptionFile getDescription();
}
