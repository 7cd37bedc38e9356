// Stand-in for the Bukkit API (not the real one): a configuration section over nested maps, with
// dotted paths ("a.b.c") reaching into child sections.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();

    public Object get(String path) {
        return get(path, null);
    }

    public Object get(String path, Object def) {
        String[] keys = path.split("\\.");
        MemorySection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.map.get(keys[i]) instanceof MemorySection)) {
                return def;
            }
            section = (MemorySection) section.map.get(keys[i]);
        }
        Object value = section.map.get(keys[keys.length - 1]);
        return value != null ? value : def;
    }

    /** Sets the value, creating the sections on the way; a map becomes a section, null removes. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            Object child = map.get(path.substring(0, dot));
            if (!(child instanceof MemorySection)) {
                child = new MemorySection();
                map.put(path.substring(0, dot), child);
            }
            ((MemorySection) child).set(path.substring(dot + 1), value);
        } else if (value instanceof Map) {
            // Bukkit's set stores a map value as it is; this stub turns it into a nested section.
            MemorySection section = new MemorySection();
            ((Map<?, ?>) value).forEach((key, child) -> section.set(String.valueOf(key), child));
            map.put(path, section);
        } else if (value == null) {
            map.remove(path);
        } else {
            map.put(path, value);
        }
    }

    public boolean isSet(String path) {
        return get(path, null) != null;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof MemorySection) {
                ((MemorySection) value).getKeys(true).forEach(child -> keys.add(key + "." + child));
            }
        });
        return keys;
    }

    public String getString(String path) {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public int getInt(String path, int def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public long getLong(String path, long def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    @Override
    public long getLong(String path) {
        // Bukkit falls back to the default added for the path before 0; this stub never consults
        // defaults here, and getDouble(path) does the same.
        return getLong(path, 0L);
    }

    public double getDouble(String path, double def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    @Override
    public double getDouble(String path) {
        return getDouble(path, 0.0);
    }

    public boolean isList(String path) {
        return get(path, null) instanceof List;
    }

    public List<String> getStringList(String path) {
        Object value = get(path, null);
        // Bukkit keeps only strings and primitive wrappers and returns a mutable empty list; this
        // stub converts every element with String.valueOf and returns an immutable one.
        return value instanceof List ? ((List<?>) value).stream().map(String::valueOf).collect(Collectors.toList()) : List.of();
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    /** The section as nested plain maps, for writing out. */
    protected Map<String, Object> toMap() {
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((key, value) -> result.put(key, value instanceof MemorySection ? ((MemorySection) value).toMap() : value));
        return result;
    }
}
