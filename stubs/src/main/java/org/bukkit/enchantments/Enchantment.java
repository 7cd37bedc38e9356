// Stand-in for the Bukkit API (not the real one): the enchantments that the plug-in looks up.
package org.bukkit.enchantments;

import java.util.Map;

import org.bukkit.NamespacedKey;

public abstract class Enchantment {

    /**
     * Only two; Bukkit knows all.
     */
    private static final Map<NamespacedKey, Enchantment> BY_KEY = Map.of(
            NamespacedKey.minecraft("efficiency"), new Enchantment() { },
            NamespacedKey.minecraft("aqua_affinity"), new Enchantment() { });

    public static Enchantment getByKey(NamespacedKey key) {
        return BY_KEY.get(key);
    }
}
