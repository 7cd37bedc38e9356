// Stand-in for the Bukkit API (not the real one): only the members that the plug-in calls.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {

    /**
     * Unchecked key, while Bukkit rejects invalid characters.
     */
    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey("minecraft", key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
