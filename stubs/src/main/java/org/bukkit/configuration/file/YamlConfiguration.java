// Stand-in for the Bukkit API, which no registry serves: only what this plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends ConfigurationSection {

    /** Throws IOException for a missing file, InvalidConfigurationException for bad YAML. */
    public void load(File file) throws IOException, InvalidConfigurationException {
        String text = Files.readString(file.toPath());
        Object data;
        try {
            data = new Yaml().load(text);
        } catch (YAMLException ex) {
            throw new InvalidConfigurationException("Could not parse " + file, ex);
        }
        if (data != null && !(data instanceof Map)) {
            throw new InvalidConfigurationException("The top level of " + file + " is not a mapping", null);
        }
        fromMap(data == null ? Map.of() : (Map<?, ?>) data);
    }

    /**
     * This stub writes back none of the loaded file's comments, unlike Bukkit, whose saved text
     * keeps the file's header comment by default.
     */
    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(toMap()));
    }
}
