// Stand-in (stubs/): PlaceholderAPI's expansion base with only the members Brinelio calls.
package me.clip.placeholderapi.expansion;

import org.bukkit.entity.Player;
import standin.StandInPlaceholders;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /** Puts the expansion where the PlaceholderAPI stand-in finds it by its identifier. */
    public boolean register() {
        return StandInPlaceholders.Register(this);
    }
}
