// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit.conversations;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Asks for the name of an online player; an invalid answer sends the failed text and asks again. */
public abstract class PlayerNamePrompt implements Prompt {
    private final Plugin plugin;

    public PlayerNamePrompt(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean blocksForInput(ConversationContext context) {
        return true;
    }

    @Override
    public Prompt acceptInput(ConversationContext context, String input) {
        if (input != null && isInputValid(context, input)) {
            return acceptValidatedInput(context, plugin.getServer().getPlayer(input));
        }
        String failed = getFailedValidationText(context, input);
        if (failed != null) context.getForWhom().sendRawMessage(ChatColor.RED + failed);
        return this;
    }

    protected boolean isInputValid(ConversationContext context, String input) {
        return plugin.getServer().getPlayer(input) != null;
    }

    protected abstract Prompt acceptValidatedInput(ConversationContext context, Player input);

    protected String getFailedValidationText(ConversationContext context, String invalidInput) {
        return null;
    }
}
