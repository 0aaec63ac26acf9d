// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.*;

import org.bukkit.*;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private File dataFolder;
    private FileConfiguration config;

    public final void init(File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        // Reads config.yml at once, without the bundled defaults Bukkit's getConfig adds.
        config = new FileConfiguration(new File(dataFolder, "config.yml"));
    }

    public void onEnable() {}

    public Server getServer() { return Bukkit.getServer(); }

    public File getDataFolder() { return dataFolder; }

    public FileConfiguration getConfig() { return config; }

    public void saveConfig() { config.save(); }
}
