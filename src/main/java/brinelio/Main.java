/*
 * Plugin entry point for the server. onLoad registers permissions, and onEnable then stores the
 * static instance, starts metrics, runs an update check and hooks an economy through Vault. If no
 * economy is found it turns the shop off, and it registers a PlaceholderAPI expansion when that
 * plugin is present. After that it loads the config, registers the listeners and the /brinelio
 * executor, and schedules repeating flyblock tasks. onDisable writes the active flyblocks, the
 * disable-flight-on-join list and the config back through CONFIGMANAGER. The econ field and the
 * SETTINGS shop flag are shared state that BrinelioCommand reads and resets on reload.
 */
package brinelio;

import brinelio.commands.BrinelioCommand;
import brinelio.data.LogLevel;
import brinelio.events.BlockBreakEH;
import brinelio.events.BlockPlaceEH;
import brinelio.events.EntityExplodeEH;
import brinelio.events.FallDamageEH;
import brinelio.events.InventoryClickEH;
import brinelio.events.PlayerJoinEH;
import brinelio.events.RightClickBrinelioEH;
import brinelio.expansions.PlaceholderApiExpension;
import brinelio.helpers.GeneralFunctionsAbstract;
import brinelio.helpers.PermissionRegister;
import brinelio.helpers.UpdateChecker;

import net.milkbowl.vault.economy.Economy;

import org.bstats.bukkit.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends GeneralFunctionsAbstract
{
    /**
     * Stays null when Vault or an Economy provider is missing. The reload command re-derives the
     * shop-disabled flag from whether this is null.
     */
    public Economy econ = null;
    /**
     * Assigned only in onEnable, so GetInstance returns null during construction and onLoad.
     */
    private static Main instance;

    public Main()
    {
        Log(LogLevel.DEBUG, "Main()");
    }

    @Override
    public Main GetSelf()
    {
        return this;
    }

    @Override
    public void onLoad()
    {
        Log(LogLevel.DEBUG, "Registering permissions...");
        // onLoad runs before onEnable, so permissions are registered before any listener or
        // command is attached.
        PermissionRegister.RegisterPermissions();
    }

    @Override
    public void onEnable()
    {
        // Set instance:
        instance = this;

        // Metrics:
        new Metrics(this, 16245);

        // Check for update:
        CheckForUpdate();

        Log(LogLevel.DEBUG, "onEnable()");

        if (!setupEconomy())
        {
            Log(LogLevel.WARNING, "No Vault dependency found, shop will be disabled");
            SETTINGS.SetShopDisabled(true);
        }

        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null)
        {
            Log(LogLevel.INFO, "PlaceholderAPI expansion implemented");
            new PlaceholderApiExpension().Register(this);
        }

        // The config is loaded before the listeners, the command executor and the timers are
        // registered, so they all start from loaded values.
        CONFIGMANAGER.Load();
        _registerEvents();
        _registerCommands();
        _runnable();
    }

    @Override
    public void onDisable()
    {
        // Runtime state is persisted on shutdown: the active flyblocks and the
        // disable-flight-on-join list are written before the final Save call.
        CONFIGMANAGER.SaveActiveFlyblocks(FLYBLOCKMANAGER.GetActiveFlyblocks());
        CONFIGMANAGER.SaveDisableFlightOnJoinList();
        CONFIGMANAGER.Save();
    }

    public static Main GetInstance() {return instance;}

    public void CheckForUpdate()
    {
        // The check is plain string equality, so "1.2" against "1.2.0" is reported as outdated.
        new UpdateChecker(this, 45756).getVersion(latestVersion -> {
            String currentVersion = this.getDescription().getVersion();

            if (currentVersion.equals(latestVersion)) Log(LogLevel.INFO, "You are running the latest version of Brinelio");
            else Log(LogLevel.WARNING, "You are running an outdated version of Brinelio, please consider updating (current: " + currentVersion + " -> latest: " + latestVersion + ")");
        });
    }

    private void _registerEvents()
    {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new InventoryClickEH(this), this);
        pm.registerEvents(new BlockPlaceEH(this), this);
        pm.registerEvents(new BlockBreakEH(this), this);
        pm.registerEvents(new RightClickBrinelioEH(this), this);
        pm.registerEvents(new PlayerJoinEH(this), this);
        pm.registerEvents(new FallDamageEH(this), this);
        pm.registerEvents(new EntityExplodeEH(this), this);
    }

    private void _registerCommands()
    {
        try
        {
            // getCommand returns null when "brinelio" is not declared in plugin.yml, and the
            // resulting exception is caught here.
            getCommand("brinelio").setExecutor(new BrinelioCommand(this));
        }
        catch (Exception e)
        {
            this.Log(LogLevel.ERROR, "Error registering commands, please contact developer.");
        }
    }

    private boolean setupEconomy()
    {
        // A missing Vault plugin returns early, before the services manager is queried.
        if (getServer().getPluginManager().getPlugin("Vault") == null) return false;

        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;

        econ = rsp.getProvider();

        // A registration whose provider is null also counts as no economy.
        return econ != null;
    }

    private void _runnable()
    {
        // Periods are in server ticks with no initial delay. UpdateFlyblocks runs every 100 ticks,
        // which is 5 seconds at 20 ticks per second.
        new BukkitRunnable()
        {
            @Override
            public void run()
            {
                FLYBLOCKMANAGER.UpdateFlyblocks();
            }
        }.runTaskTimer(this, 0, 100);

        // The distance check runs every 10 ticks, about twice per second at 20 ticks per second.
        new BukkitRunnable()
        {
            @Override
            public void run()
            {
                FLYBLOCKMANAGER.DistanceCheckRunnable();
            }
        }.runTaskTimer(this, 0, 10);

        // This task is scheduled only when Settings reports development mode. It logs the active
        // count every 200 ticks.
        if (SETTINGS.IsDevelopment())
        {
            new BukkitRunnable()
            {
                @Override
                public void run()
                {
                    // Main.this is needed because inside the anonymous BukkitRunnable, a bare this
                    // refers to the runnable.
                    Main.this.Log(LogLevel.DEBUG, "FBA: " + FLYBLOCKMANAGER.GetActiveFlyblocks().size());
                }
            }.runTaskTimer(this, 0, 200);
        }
    }
}
