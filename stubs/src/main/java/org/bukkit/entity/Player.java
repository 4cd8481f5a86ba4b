// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.Conversable;
import org.bukkit.profile.PlayerProfile;

public interface Player extends HumanEntity, Conversable, OfflinePlayer, CommandSender {
    @Override
    String getName();

    String getPlayerListName();

    boolean getAllowFlight();

    void setAllowFlight(boolean flight);

    boolean isFlying();

    void setFlying(boolean value);

    @Override
    PlayerProfile getPlayerProfile();
}
