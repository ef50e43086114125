// Stand-in for the Bukkit API: a plug-in's configuration, its own values over the defaults of its config.yml resource.
package org.bukkit.configuration.file;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileConfiguration {
    private final Map<String, Object> defaults;
    private final Map<String, Object> values;
    private boolean copyDefaults;

    public FileConfiguration(Map<String, Object> defaults, Map<String, Object> values) {
        this.defaults = defaults;
        this.values = values;
    }

    /**
     * Paths are flat keys here, while Bukkit reads dots in a path as nested sections.
     */
    public Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }

    /** What saving writes: the values, over the defaults once these are to be copied. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>(copyDefaults ? defaults : Collections.<String, Object>emptyMap());
        map.putAll(values);
        return map;
    }
}
