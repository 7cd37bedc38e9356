// Stand-in for the Bukkit API (not the real one): only the members that bStats calls.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {

    String header;
    boolean copyDefaults;

    /** Text written as comment lines at the top of the saved file. */
    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    /** Whether saving writes the defaults for the paths that have no value of their own. */
    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }
}
