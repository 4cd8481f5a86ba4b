/*
 * Answers PlaceholderAPI requests with data from the plugin's flyblock manager. Register must run
 * before anything else, because it stores the plugin that getVersion and every lookup read through
 * _plugin. onPlaceholderRequest picks a branch by the params text: "total" needs no player, while
 * "all" and "locations" each build one newline-ended line per active brinelio of that player.
 */
package brinelio.expansions;

import brinelio.Main;
import brinelio.functionality.Brinelio;

import java.util.ArrayList;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Serves %brinelio_total%, %brinelio_all% and %brinelio_locations% to PlaceholderAPI.
 */
public class PlaceholderApiExpension extends PlaceholderExpansion {

    /**
     * Null until Register assigns it.
     */
    private Main _plugin;

    @Override
    @NotNull
    public String getIdentifier() {
        return "brinelio";
    }

    @Override
    @NotNull
    public String getAuthor() {
        return "sample_dev/Jane D.";
    }

    @Override
    @NotNull
    public String getVersion() {
        return _plugin.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        // Checked before the null-player test, so the count of all active flyblocks is served even
        // without a player.
        if(params.equals("total"))
            return String.valueOf(_plugin.FLYBLOCKMANAGER.GetActiveFlyblocks().size());
        // A per-player placeholder asked for with no player yields an empty string.
        if(player == null)
            return "";
        //%brinelio_all%
        if(params.equals("all"))
            return _getAll(player);
        //%brinelio_locations%
        if(params.equals("locations"))
            return _getLocations(player);
        // Returning null for unknown params tells PlaceholderAPI the placeholder is not handled.
        return null;
    }

    public boolean Register(Main plugin){
        // Assigned before register() so that calls made once registration starts find the plugin
        // set.
        this._plugin = plugin;
        return register();
    }

    private String _getAll(Player p){
        // Players without an active brinelio get an empty string.
        if(!_plugin.FLYBLOCKMANAGER.HasActiveBrinelio(p))
            return "";
        ArrayList<Brinelio> flyblocks = _plugin.FLYBLOCKMANAGER.GetActiveFlyblocks(p);
        // Every line, including the last, ends in "\n", and an empty list gives "".
        String allString = "";
        for (Brinelio fb : flyblocks ) {
            Location location = fb.GetLocation();
            String duration = "";
            // Infinite ones show "∞" in place of a number of seconds left.
            if(fb.IsInfinite()) duration = "\u221e";
            else duration = String.valueOf(fb.GetDurationLeft());
            // One line per brinelio: x, y, z, world, duration, range, for example "10, 64, -3,
            // world, 120, 5\n".
            allString += location.getBlockX() + ", "
                    + location.getBlockY() + ", "
                    + location.getBlockZ() + ", "
                    + location.getWorld().getName() + ", "
                    + duration + ", "
                    + fb.GetRange()
                    + "\n";
        }
        return allString;
    }

    private String _getLocations(Player p){
        if(!_plugin.FLYBLOCKMANAGER.HasActiveBrinelio(p))
            return "";
        ArrayList<Brinelio> flyblocks = _plugin.FLYBLOCKMANAGER.GetActiveFlyblocks(p);
        String allString = "";
        for (Brinelio fb : flyblocks ) {
            Location location = fb.GetLocation();
            // Same layout as _getAll without duration and range, for example "10, 64, -3,
            // world\n".
            allString += location.getBlockX() + ", "
                    + location.getBlockY() + ", "
                    + location.getBlockZ() + ", "
                    + location.getWorld().getName()
                    + "\n";
        }
        return allString;
    }
}
