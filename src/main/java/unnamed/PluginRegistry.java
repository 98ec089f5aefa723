package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-ins that are loaded, in the order they were loaded.
 */
public final class PluginRegistry {

    private static final PluginRegistry instance = new PluginRegistry();

    public final ArrayList<Plugin> plugins = new ArrayList<>();

    public static PluginRegistry getInstance() {
        return instance;
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }
}
