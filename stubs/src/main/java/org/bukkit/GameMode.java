// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit;

public enum GameMode {
    CREATIVE, SURVIVAL, ADVENTURE, SPECTATOR
}
