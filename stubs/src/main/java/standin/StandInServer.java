// Stand-in (stubs/): a plain stand-in for a Minecraft server. It loads plug-in jars as a server
// does (plugin.yml, onLoad, onEnable, commands, events, ticks, onDisable) and lets a person act
// for players from a console, one verb a line; any other line is a command run by the console.
// Start: java -jar brinelio-stubs-1.0.0-server.jar [--no-vault] [--no-placeholderapi] PLUGIN.jar...
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

public final class StandInServer implements Server {
    private final File _FOLDER;
    private final Map<String, StandInWorld> _worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> _players = new LinkedHashMap<>();
    private final StandInPluginManager _PLUGINMANAGER = new StandInPluginManager(this);
    private final StandInScheduler _SCHEDULER = new StandInScheduler(this);
    private final List<JavaPlugin> _javaPlugins = new ArrayList<>();
    private final ConsoleCommandSender _CONSOLE = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            ConsoleLines.add(ChatColor.stripColor(message));
            Print(ChatColor.stripColor(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            // Every permission node is granted here, even one registered with a default of false,
            // which a real console, as an operator, would be denied.
            return true;
        }

        @Override
        public boolean hasPermission(Permission perm) {
            return true;
        }
    };
    /** What was sent to the console, colour codes removed. */
    public final List<String> ConsoleLines = Collections.synchronizedList(new ArrayList<>());

    /** A server in this folder: plug-in data under plugins/, the worlds' blocks in worlds.yml. */
    public StandInServer(File folder, boolean withVault, boolean withPlaceholderApi) {
        _FOLDER = folder;
        Bukkit.setServer(this);
        // This machine reaches no metrics server, so bStats starts switched off unless its config says otherwise.
        File bStatsConfig = new File(folder, "plugins/bStats/config.yml");
        if (!bStatsConfig.exists()) {
            YamlConfiguration metrics = new YamlConfiguration();
            metrics.set("enabled", false);
            try {
                metrics.save(bStatsConfig);
            } catch (IOException e) {
                Print("Could not write " + bStatsConfig + ": " + e);
            }
        }
        for (String name : List.of("world", "world_nether", "world_the_end")) _worlds.put(name, new StandInWorld(name));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(folder, "worlds.yml"));
        _worlds.forEach((name, world) -> {
            for (String line : saved.getStringList(name)) {
                String[] parts = line.split(" ");
                world.getBlockAt(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])).setType(Material.valueOf(parts[3]));
            }
        });
        if (withVault) _PLUGINMANAGER.plugins.put("Vault", new StandInPlugin(this, "Vault"));
        if (withPlaceholderApi) _PLUGINMANAGER.plugins.put("PlaceholderAPI", new StandInPlugin(this, "PlaceholderAPI"));
    }

    // ======================================
    // ============ HOST ACTIONS ============
    // ======================================

    /** Loads a plug-in jar or class folder and calls its onLoad. */
    public JavaPlugin LoadPlugin(File file) throws Exception {
        JavaPlugin plugin = JavaPluginLoader.loadPlugin(this, file, new File(_FOLDER, "plugins"));
        _PLUGINMANAGER.plugins.put(plugin.getName(), plugin);
        _javaPlugins.add(plugin);
        Print("Loading " + plugin);
        plugin.onLoad();
        return plugin;
    }

    /** Enables the stand-in Vault and PlaceholderAPI first, then the loaded plug-ins. */
    public void EnablePlugins() {
        for (Plugin plugin : _PLUGINMANAGER.plugins.values()) {
            Print("Enabling " + plugin);
            if (plugin instanceof JavaPlugin javaPlugin) JavaPluginLoader.enablePlugin(javaPlugin);
            else plugin.onEnable();
        }
    }

    /** Disables the plug-ins (onDisable saves their data) and writes the worlds' blocks. */
    public void Stop() throws Exception {
        for (JavaPlugin plugin : _javaPlugins) {
            Print("Disabling " + plugin);
            JavaPluginLoader.disablePlugin(plugin);
            _SCHEDULER.CancelTasks(plugin);
        }
        YamlConfiguration saved = new YamlConfiguration();
        _worlds.forEach((name, world) -> {
            List<String> lines = new ArrayList<>();
            world.blocks.forEach((position, type) -> lines.add(position.x() + " " + position.y() + " " + position.z() + " " + type));
            saved.set(name, lines);
        });
        saved.save(new File(_FOLDER, "worlds.yml"));
    }

    public void Print(String line) {
        System.out.println(line);
    }

    public void DispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split(" +");
        PluginCommand command = null;
        for (JavaPlugin plugin : _javaPlugins) {
            if (command == null) command = plugin.getCommand(words[0]);
        }
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"help\" for help.");
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Exception e) {
            Print("An internal error occurred while attempting to perform this command: " + e);
            e.printStackTrace(System.out);
        }
    }

    public StandInPlayer Join(String name) {
        StandInPlayer player = _players.computeIfAbsent(name, n -> new StandInPlayer(this, n));
        player.online = true;
        if (player.location == null) player.location = new Location(_worlds.get("world"), 0.5, 64, 0.5);
        Print(name + " joined the game");
        _PLUGINMANAGER.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void Quit(String name) {
        StandInPlayer player = _online(name);
        if (player.isConversing()) player.EndConversation();
        player.closeInventory();
        player.online = false;
        Print(name + " left the game");
    }

    public void Op(String name) {
        _players.computeIfAbsent(name, n -> new StandInPlayer(this, n)).op = true;
        Print("Made " + name + " a server operator");
    }

    public void Perm(String name, String node, boolean value) {
        _players.computeIfAbsent(name, n -> new StandInPlayer(this, n)).grants.put(node, value);
        Print("Set " + node + " to " + value + " for " + name);
    }

    public void As(String name, String commandLine) {
        DispatchCommand(_online(name), commandLine);
    }

    /** Chat from a player in a conversation goes to its prompt; any other chat is sent to everyone. */
    public void Chat(String name, String text) {
        StandInPlayer player = _online(name);
        if (player.isConversing()) {
            player.acceptConversationInput(text);
            return;
        }
        Print("<" + name + "> " + text);
        getOnlinePlayers().forEach(other -> other.Messages.add("<" + name + "> " + text));
    }

    public void Tp(String name, double x, double y, double z, String world) {
        _online(name).location = new Location(_world(world), x, y, z);
    }

    /** Places the block in the player's main hand; the item is used up unless the event is cancelled. */
    public void Place(String name, int x, int y, int z) {
        StandInPlayer player = _online(name);
        ItemStack inHand = player.getInventory().getItem(EquipmentSlot.HAND);
        if (!inHand.getType().isBlock() || inHand.getType() == Material.AIR) {
            Print(name + " holds no block");
            return;
        }
        Block block = player.getWorld().getBlockAt(x, y, z);
        Material before = block.getType();
        block.setType(inHand.getType());
        BlockPlaceEvent event = new BlockPlaceEvent(block, player, EquipmentSlot.HAND);
        _PLUGINMANAGER.callEvent(event);
        if (event.isCancelled()) {
            block.setType(before);
            return;
        }
        inHand.setAmount(inHand.getAmount() - 1);
        if (inHand.getAmount() <= 0) player.getInventory().setItem(EquipmentSlot.HAND, null);
    }

    /** Breaks a block: unless cancelled it becomes air and drops its item, if drops are left on. */
    public void Break(String name, int x, int y, int z) {
        StandInPlayer player = _online(name);
        Block block = player.getWorld().getBlockAt(x, y, z);
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        _PLUGINMANAGER.callEvent(event);
        if (event.isCancelled()) return;
        Collection<ItemStack> drops = event.isDropItems() ? block.getDrops(player.getInventory().getItem(EquipmentSlot.HAND), player) : List.of();
        block.setType(Material.AIR);
        drops.forEach(drop -> block.getWorld().dropItemNaturally(block.getLocation(), drop));
    }

    public void RightClick(String name, int x, int y, int z) {
        StandInPlayer player = _online(name);
        _PLUGINMANAGER.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, player.getWorld().getBlockAt(x, y, z), EquipmentSlot.HAND));
    }

    public void Click(String name, int rawSlot, ClickType click) {
        StandInPlayer player = _online(name);
        _PLUGINMANAGER.callEvent(new InventoryClickEvent(player.getOpenInventory(), rawSlot, click));
    }

    /** A TNT explosion: the blocks within the radius go, each dropping by the yield unless cancelled. */
    public void Explode(int x, int y, int z, int radius, String worldName) {
        StandInWorld world = _world(worldName);
        Location center = new Location(world, x, y, z);
        List<Block> blocks = new ArrayList<>();
        new ArrayList<>(world.blocks.keySet()).forEach(position -> {
            Block block = world.getBlockAt(position.x(), position.y(), position.z());
            if (block.getLocation().distance(center) <= radius) blocks.add(block);
        });
        EntityExplodeEvent event = new EntityExplodeEvent(new StandInEntity(EntityType.PRIMED_TNT, center, null), center, blocks, 1.0f / radius);
        _PLUGINMANAGER.callEvent(event);
        if (event.isCancelled()) return;
        for (Block block : event.blockList()) {
            if (ThreadLocalRandom.current().nextFloat() < event.getYield()) {
                block.getDrops(new ItemStack(Material.AIR), event.getEntity()).forEach(drop -> world.dropItemNaturally(block.getLocation(), drop));
            }
            block.setType(Material.AIR);
        }
        Print("Explosion at " + center + " took " + event.blockList().size() + " blocks");
    }

    public void Fall(String name, double damage) {
        StandInPlayer player = _online(name);
        EntityDamageEvent event = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL, damage);
        _PLUGINMANAGER.callEvent(event);
        if (!event.isCancelled()) player.health = Math.max(0, player.health - damage);
        Print(name + (event.isCancelled() ? " took no fall damage" : " took " + damage + " fall damage") + ", health " + player.health);
    }

    public void Tick(long ticks) {
        _SCHEDULER.Tick(ticks);
    }

    /** Moves every item dropped in the player's world into the player's inventory, as far as it fits. */
    public void Pickup(String name) {
        StandInPlayer player = _online(name);
        StandInWorld world = (StandInWorld) player.getWorld();
        for (StandInEntity drop : new ArrayList<>(world.drops)) {
            if (player.getInventory().addItem(drop.getItemStack().clone()).isEmpty()) {
                world.drops.remove(drop);
                Print(name + " picked up " + ChatColor.stripColor(drop.getItemStack().toString()));
            }
        }
    }

    public void SetMoney(String name, double amount) {
        _economy().SetBalance(getOfflinePlayer(name), amount);
    }

    public double GetMoney(String name) {
        return _economy().getBalance(getOfflinePlayer(name));
    }

    public String Papi(String name, String text) {
        if (_PLUGINMANAGER.getPlugin("PlaceholderAPI") == null) throw new IllegalStateException("PlaceholderAPI is not loaded");
        return StandInPlaceholders.SetPlaceholders(getPlayerExact(name), text);
    }

    public StandInPlayer GetPlayer(String name) {
        return _players.get(name);
    }

    public StandInPluginManager GetPluginManager() {
        return _PLUGINMANAGER;
    }

    public StandInScheduler GetScheduler() {
        return _SCHEDULER;
    }

    public List<ItemStack> GetDrops(String worldName) {
        return _world(worldName).drops.stream().map(StandInEntity::getItemStack).toList();
    }

    private StandInPlayer _online(String name) {
        StandInPlayer player = getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private StandInWorld _world(String name) {
        StandInWorld world = _worlds.get(name == null ? "world" : name);
        if (world == null) throw new IllegalArgumentException("No world " + name);
        return world;
    }

    private StandInEconomy _economy() {
        if (getServicesManager().getRegistration(Economy.class) == null) throw new IllegalStateException("Vault is not loaded");
        return (StandInEconomy) getServicesManager().getRegistration(Economy.class).getProvider();
    }

    // ======================================
    // ============== SERVER API ============
    // ======================================

    @Override
    public String getName() {
        // Both the name and the version are fixed strings here, whereas a real server reports its
        // own implementation name and version.
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public boolean getOnlineMode() {
        // Always false in this stub, whatever is configured; a real server returns the online-mode
        // setting from its server.properties.
        return false;
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return _players.values().stream().filter(StandInPlayer::IsOnline).toList();
    }

    /** The player with this name, or else the first whose name starts with it. */
    @Override
    public StandInPlayer getPlayer(String name) {
        StandInPlayer exact = getPlayerExact(name);
        if (exact != null || name == null) return exact;
        // On a prefix match this takes the first online player in the order this server first saw
        // them, unlike Bukkit's server, which picks the player whose name is closest in length to
        // the prefix.
        return getOnlinePlayers().stream().filter(p -> p.getName().toLowerCase().startsWith(name.toLowerCase())).findFirst().orElse(null);
    }

    @Override
    public StandInPlayer getPlayerExact(String name) {
        return getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer known = _players.get(name);
        return known != null ? known : new StandInPlayer(this, name);
    }

    @Override
    public World getWorld(String name) {
        return _worlds.get(name);
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return _PLUGINMANAGER;
    }

    @Override
    public StandInPluginManager getServicesManager() {
        // The plug-in manager also serves as the services manager, so both getters give the same
        // object, where Bukkit keeps two separate managers.
        return _PLUGINMANAGER;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return _SCHEDULER;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return _CONSOLE;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner argument is dropped, so the inventory does not keep it as its holder as a real
        // server's inventory would.
        return new StandInInventory(size, title);
    }

    // ======================================
    // ================ CONSOLE =============
    // ======================================

    public static void main(String[] args) throws Exception {
        List<String> flags = Arrays.stream(args).filter(a -> a.startsWith("--")).toList();
        StandInServer server = new StandInServer(new File("."), !flags.contains("--no-vault"), !flags.contains("--no-placeholderapi"));
        for (String arg : args) {
            if (!arg.startsWith("--")) server.LoadPlugin(new File(arg));
        }
        server.EnablePlugins();
        server.Print("Done. Type a verb (join, as, place, tick, ...) or a command; stop ends the server.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.isBlank()) continue;
            try {
                server._console(line.trim().split(" +"), line.trim());
            } catch (Exception e) {
                server.Print("Error: " + e.getMessage());
            }
        }
        server.Stop();
        System.exit(0);
    }

    private void _console(String[] w, String line) throws Exception {
        switch (w[0]) {
            case "join" -> Join(w[1]);
            case "quit" -> Quit(w[1]);
            case "op" -> Op(w[1]);
            case "perm" -> Perm(w[1], w[2], Boolean.parseBoolean(w[3]));
            case "as" -> As(w[1], line.split(" +", 3)[2]);
            case "chat" -> Chat(w[1], line.split(" +", 3)[2]);
            case "tp" -> Tp(w[1], Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), w.length > 5 ? w[5] : null);
            case "place" -> Place(w[1], Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            case "break" -> Break(w[1], Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            case "rightclick" -> RightClick(w[1], Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            case "click" -> Click(w[1], Integer.parseInt(w[2]), w.length > 3 && w[3].equals("right") ? ClickType.RIGHT : ClickType.LEFT);
            case "explode" -> Explode(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), w.length > 5 ? w[5] : null);
            case "fall" -> Fall(w[1], Double.parseDouble(w[2]));
            case "tick" -> Tick(Long.parseLong(w[1]));
            case "wait" -> Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
            case "inv" -> _printSlots(_online(w[1]).getInventory());
            case "view" -> {
                Print("Open: " + ChatColor.stripColor(_online(w[1]).getOpenInventory().getTitle()));
                _printSlots(_online(w[1]).getOpenInventory().getTopInventory());
            }
            case "block" -> _printBlock(_world(w.length > 4 ? w[4] : null).getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
            case "player" -> {
                StandInPlayer p = _players.get(w[1]);
                Print(w[1] + ": online " + p.online + ", op " + p.op + ", at " + p.location + ", " + p.gameMode + ", may fly " + p.getAllowFlight()
                        + ", flying " + p.isFlying() + ", health " + p.health);
            }
            case "drops" -> _worlds.values().forEach(world -> world.drops.forEach(d -> Print(d.getLocation() + ": " + ChatColor.stripColor(d.getItemStack().toString()))));
            case "pickup" -> Pickup(w[1]);
            case "money" -> {
                if (w.length > 2) SetMoney(w[1], Double.parseDouble(w[2]));
                Print(w[1] + " has " + GetMoney(w[1]));
            }
            case "papi" -> Print(Papi(w[1], line.split(" +", 3)[2]));
            default -> DispatchCommand(_CONSOLE, line);
        }
    }

    private void _printSlots(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) Print("  " + slot + ": " + ChatColor.stripColor(inventory.getItem(slot).toString()));
        }
    }

    private void _printBlock(Block block) {
        Print(block.toString());
        ((StandInWorld) block.getWorld()).metadata.getOrDefault(new StandInWorld.Position(block.getLocation().getBlockX(), block.getLocation().getBlockY(),
                block.getLocation().getBlockZ()), Map.of()).forEach((key, values) -> {
            for (MetadataValue value : values) Print("  " + key + " = " + value.asString() + " (" + value.getOwningPlugin() + ")");
        });
    }
}
