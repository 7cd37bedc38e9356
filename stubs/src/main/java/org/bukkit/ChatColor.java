// Stand-in for the Bukkit API (not the real one): only the members that the plug-in calls.
package org.bukkit;

public enum ChatColor {
    /**
     * No colour constants here, unlike Bukkit's ChatColor.
     */
    ;

    public static final char COLOR_CHAR = '\u00A7';

    /** Turns altColorChar followed by a colour or format code into the section sign form. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && "0123456789abcdefklmnorx".indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
