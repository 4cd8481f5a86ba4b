// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit.conversations;

import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;

public class PluginNameConversationPrefix implements ConversationPrefix {
    private final Plugin plugin;

    public PluginNameConversationPrefix(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getPrefix(ConversationContext context) {
        return ChatColor.LIGHT_PURPLE + plugin.getDescription().getName() + " > " + ChatColor.WHITE;
    }
}
