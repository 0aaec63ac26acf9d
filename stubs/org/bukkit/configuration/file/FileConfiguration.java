// Bukkit API stand-in.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final File file;

    public FileConfiguration(File file) throws IOException {
        this.file = file;
        if (file.exists())
            values.putAll(new Yaml().load(new String(Files.readAllBytes(file.toPath()))));
    }

    public void addDefault(String path, Object value) { defaults.put(path, value); }

    public FileConfiguration options() { return this; }

    public void copyDefaults(boolean copy) {
        if (copy)
            defaults.forEach(values::putIfAbsent);
    }

    /**
     * A missing or mistyped value throws here and in getInt, where Bukkit returns false or 0.
     */
    public boolean getBoolean(String path) { return (Boolean) values.getOrDefault(path, defaults.get(path)); }

    public int getInt(String path) { return (Integer) values.getOrDefault(path, defaults.get(path)); }

    public void save() {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new Yaml().dumpAsMap(values).getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
