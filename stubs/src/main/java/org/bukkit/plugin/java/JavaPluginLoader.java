// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Loads a plug-in from its jar (or class folder) as a server does: plugin.yml is read, a class
 * loader is made for the file, and the main class is built with JavaPlugin already initialised.
 */
public final class JavaPluginLoader {
    private static Object[] pending;

    private JavaPluginLoader() {
    }

    public static synchronized JavaPlugin loadPlugin(Server server, File file, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPluginLoader.class.getClassLoader());
        URL pluginYml = loader.findResource("plugin.yml");
        if (pluginYml == null) throw new IllegalArgumentException(file + " holds no plugin.yml");
        PluginDescriptionFile description;
        try (InputStream in = pluginYml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        pending = new Object[] {server, description, new File(pluginsFolder, description.getName()), loader};
        try {
            return (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        } finally {
            pending = null;
        }
    }

    static void initialize(JavaPlugin plugin) {
        if (pending == null) throw new IllegalStateException("JavaPlugin requires the plugin loader");
        plugin.init((Server) pending[0], (PluginDescriptionFile) pending[1], (File) pending[2], (URLClassLoader) pending[3]);
    }

    public static void enablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(true);
    }

    public static void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
    }
}
