// Stand-in for the Bukkit API: a plug-in's base. Its config.yml in its data folder (plugins/<name>/) is read and
// written with SnakeYAML, over the defaults of the plug-in's own config.yml resource, as a server does.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Yaml yaml = new Yaml();
    private File dataFolder;
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** Stand-in: the server hands the plug-in its data folder as it loads it. */
    public void init(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public PluginCommand getCommand(String name) {
        return getServer().getPluginCommand(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        Path file = configFile();
        try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
            Map<String, Object> values = yaml.load(Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "");
            config = new FileConfiguration(yaml.load(defaults), values == null ? new LinkedHashMap<>() : values);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            Files.createDirectories(dataFolder.toPath());
            try (Writer writer = Files.newBufferedWriter(configFile())) {
                yaml.dump(getConfig().toMap(), writer);
            }
        } catch (IOException e) {
            // A failed write throws here, while Bukkit logs it and carries on.
            throw new UncheckedIOException(e);
        }
    }

    private Path configFile() {
        return new File(dataFolder, "config.yml").toPath();
    }
}
