// Stand-in for the Bukkit API (not the real one): YAML read and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    /** Loads the file; a missing file gives an empty configuration, an unreadable one is logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (FileNotFoundException e) {
            return new YamlConfiguration();
        } catch (IOException e) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, e);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            Object data = new Yaml().load(reader);
            if (data instanceof Map) {
                ((Map<?, ?>) data).forEach((key, value) -> config.set(String.valueOf(key), value));
            }
        } catch (YAMLException e) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load configuration", e);
        }
        return config;
    }

    public void addDefault(String path, Object value) {
        // Kept flat under the whole dotted path, unlike Bukkit's defaults section, so only
        // get(path) with that exact path finds it.
        defaults.put(path, value);
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    /** A path with no value of its own falls back to its default. */
    @Override
    public Object get(String path) {
        Object value = super.get(path);
        return value != null ? value : defaults.get(path);
    }

    @Override
    public String saveToString() {
        if (options.copyDefaults) {
            // Bukkit only writes defaults into the output; this stub sets them into the
            // configuration, where they stay after saving.
            defaults.forEach((path, value) -> {
                if (!isSet(path)) {
                    set(path, value);
                }
            });
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n\n";
        return header + (map.isEmpty() ? "" : new Yaml(dumperOptions).dump(toMap()));
    }
}
