package brinelio;

import brinelio.functionality.Brinelio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Starts the plug-in in the stand-in server as a server does (plugin.yml, onLoad, onEnable), from
 * target/classes, in a fresh folder. The https answers of the update check come from here, so no
 * test reaches the network: LatestVersion null means the API cannot be reached.
 */
abstract class PluginTestBase {
    static String LatestVersion = null;

    static {
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new URLConnection(url) {
                    @Override
                    public void connect() {}

                    @Override
                    public InputStream getInputStream() throws IOException {
                        if (LatestVersion == null) throw new IOException("unreachable");
                        return new ByteArrayInputStream(LatestVersion.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    @TempDir
    File folder;
    StandInServer server;
    Main plugin;
    private final List<String[]> _configEdits = new ArrayList<>();

    /** Replaces a line of the bundled config.yml (a regex) for the next start. */
    PluginTestBase Config(String line, String replacement) {
        _configEdits.add(new String[] {line, replacement});
        return this;
    }

    Main Start() throws Exception {
        return Start(true, true);
    }

    /** The active list and login queue are static, so they are emptied first, through the manager. */
    Main Start(boolean vault, boolean placeholderApi) throws Exception {
        if (Main.GetInstance() != null) {
            Main.GetInstance().FLYBLOCKMANAGER.SetActiveFlyblocks(new ArrayList<>());
            Main.GetInstance().FLYBLOCKMANAGER.SetDisableFlightOnJoinList(new HashMap<>());
        }
        if (!_configEdits.isEmpty()) {
            String config = Files.readString(new File("target/classes/config.yml").toPath());
            for (String[] edit : _configEdits) config = config.replaceAll("(?m)^" + edit[0] + "$", edit[1]);
            File target = new File(folder, "plugins/Brinelio/config.yml");
            target.getParentFile().mkdirs();
            Files.writeString(target.toPath(), config);
        }
        server = new StandInServer(folder, vault, placeholderApi);
        server.LoadPlugin(new File("target/classes"));
        server.EnablePlugins();
        // The update check logs from its own thread; waiting keeps its line out of the next test's server.
        server.GetScheduler().AwaitAsync();
        plugin = Main.GetInstance();
        return plugin;
    }

    StandInPlayer Join(String name, String... permissions) {
        StandInPlayer player = server.Join(name);
        for (String permission : permissions) server.Perm(name, permission, true);
        return player;
    }

    void Console(String commandLine) {
        server.DispatchCommand(server.getConsoleSender(), commandLine);
    }

    /** Gives the player a brinelio of this level, places it and waits the 5 ticks until it is active. */
    Block PlaceActive(String name, int level, int x, int y, int z) {
        Console("brinelio give " + name + " " + level);
        server.Place(name, x, y, z);
        server.Tick(5);
        return server.getWorld("world").getBlockAt(x, y, z);
    }

    /** Opens the info GUI of the brinelio at 10 64 10 for the player, then its users GUI. */
    void OpenUsersGui(String name) {
        server.RightClick(name, 10, 64, 10);
        server.Click(name, 23, ClickType.LEFT);
    }

    Brinelio Active(Block block) {
        return plugin.FLYBLOCKMANAGER.GetActiveBrinelio(block.getLocation());
    }

    static String Last(StandInPlayer player) {
        return player.Messages.get(player.Messages.size() - 1);
    }

    static String Meta(Block block, String key) {
        return block.getMetadata(key).get(0).asString();
    }

    static String Describe(ItemStack item) {
        if (item == null) return "";
        return ChatColor.stripColor(item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
    }

    String ConsoleText() {
        synchronized (server.ConsoleLines) {
            return server.ConsoleLines.stream().collect(Collectors.joining("\n"));
        }
    }
}
