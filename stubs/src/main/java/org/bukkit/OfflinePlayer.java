// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit;

import java.util.UUID;
import org.bukkit.profile.PlayerProfile;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    PlayerProfile getPlayerProfile();
}
