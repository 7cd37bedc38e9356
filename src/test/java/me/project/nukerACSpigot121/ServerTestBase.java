package me.project.nukerACSpigot121;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import stubserver.StubPlayer;
import stubserver.StubServer;

/** Enables the plug-in from the test classpath in the stand-in server, with a temporary plugins folder. */
abstract class ServerTestBase {

    @TempDir
    Path dir;
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    StubServer server;
    NukerACSpigot121 plugin;
    StubPlayer steve;

    /** Enables the plug-in with config.yml's defaults changed by path/value pairs under anti-nuker. */
    void start(Object... settings) throws Exception {
        // The config is written before the server exists so that enabling reads it. After start,
        // changes need a reload.
        configure(settings);
        server = new StubServer(dir.resolve("plugins").toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        // The test class loader supplies the plug-in's classes and its plugin.yml and config.yml.
        plugin = (NukerACSpigot121) server.enable(getClass().getClassLoader());
        steve = server.join("Steve");
    }

    /** Writes config.yml: the shipped defaults with the given changes. */
    void configure(Object... settings) throws Exception {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(
                new InputStreamReader(getClass().getResourceAsStream("/config.yml"), StandardCharsets.UTF_8));
        // Settings come as path, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settings.length; i += 2) {
            config.set("anti-nuker." + settings[i], settings[i + 1]);
        }
        config.save(dataFile("config.yml"));
    }

    @AfterEach
    void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    File dataFile(String name) {
        // The folder name has to match the plug-in's data folder.
        return dir.resolve("plugins/NukerACSpigot121").resolve(name).toFile();
    }

    String output() {
        return output.toString(StandardCharsets.UTF_8);
    }

    String log() throws Exception {
        return Files.readString(dataFile("violations.log").toPath());
    }

    /** Places the block and lets Steve break it; true when the break was not cancelled. */
    boolean breakAt(int x, int y, int z, Material type) {
        server.world.setType(x, y, z, type);
        return server.breakBlock(steve, x, y, z);
    }
}
