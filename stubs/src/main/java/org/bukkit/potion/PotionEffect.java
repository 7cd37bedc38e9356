// Stand-in for the Bukkit API (not the real one): only the members that the plug-in calls.
package org.bukkit.potion;

public class PotionEffect {

    private final int amplifier;

    /** The stand-in keeps only the amplifier: no time passes for effects here. */
    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.amplifier = amplifier;
    }

    /** 0 for level I, 1 for level II. */
    public int getAmplifier() {
        return amplifier;
    }
}
