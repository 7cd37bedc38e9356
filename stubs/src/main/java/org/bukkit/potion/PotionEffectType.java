// Stand-in for the Bukkit API (not the real one): the effect types that the plug-in looks up.
package org.bukkit.potion;

import java.util.Map;

import org.bukkit.NamespacedKey;

public abstract class PotionEffectType {

    /**
     * Only two; Bukkit knows all.
     */
    private static final Map<NamespacedKey, PotionEffectType> BY_KEY = Map.of(
            NamespacedKey.minecraft("haste"), new PotionEffectType() { },
            NamespacedKey.minecraft("mining_fatigue"), new PotionEffectType() { });

    public static PotionEffectType getByKey(NamespacedKey key) {
        return BY_KEY.get(key);
    }
}
