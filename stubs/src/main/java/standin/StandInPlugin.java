// Stand-in (stubs/): the Vault and PlaceholderAPI plug-ins, present only by name; Vault registers
// the stand-in economy when it is enabled.
package standin;

import java.util.logging.Logger;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

final class StandInPlugin implements Plugin {
    private final StandInServer _SERVER;
    private final PluginDescriptionFile _DESCRIPTION;
    private boolean _enabled;

    StandInPlugin(StandInServer server, String name) {
        _SERVER = server;
        _DESCRIPTION = new PluginDescriptionFile(name, "1.0", "standin.StandInPlugin");
    }

    @Override
    public String getName() {
        return _DESCRIPTION.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return _DESCRIPTION;
    }

    @Override
    public Server getServer() {
        return _SERVER;
    }

    @Override
    public Logger getLogger() {
        return Logger.getLogger(getName());
    }

    @Override
    public boolean isEnabled() {
        return _enabled;
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
        _enabled = true;
        // A real Vault registers an economy only by hooking another economy plug-in; this stub
        // registers its in-memory one whenever the plug-in named Vault is enabled.
        if (getName().equals("Vault")) _SERVER.getServicesManager().register(Economy.class, new StandInEconomy(), this);
        if (getName().equals("PlaceholderAPI")) StandInPlaceholders.Clear();
    }

    @Override
    public void onDisable() {
        _enabled = false;
    }

    @Override
    public String toString() {
        return _DESCRIPTION.getFullName();
    }
}
