package brinelio.helpers;

import brinelio.Main;
import brinelio.data.LogLevel;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.bukkit.Bukkit;

/**
 * Asks the Spigot resource API for the latest published version of a resource. The request runs
 * off the main thread, and the answer is handed to the callback there.
 */
public final class UpdateChecker {
    private static final String _APIURL = "https://api.spigotmc.org/legacy/update.php?resource=";

    private final Main _PLUGIN;
    private final int _RESOURCEID;

    public UpdateChecker(Main plugin, int resourceId) {
        _PLUGIN = plugin;
        _RESOURCEID = resourceId;
    }

    /**
     * The callback is not called when the API cannot be reached; a warning is logged instead.
     */
    public void getVersion(Consumer<String> consumer) {
        Bukkit.getScheduler().runTaskAsynchronously(_PLUGIN, () -> {
            try (InputStream inputStream = new URL(_APIURL + _RESOURCEID).openStream()) {
                consumer.accept(new String(inputStream.readAllBytes(), StandardCharsets.UTF_8).trim());
            } catch (Exception e) {
                _PLUGIN.Log(LogLevel.WARNING, "Unable to check for updates: " + e);
            }
        });
    }
}
