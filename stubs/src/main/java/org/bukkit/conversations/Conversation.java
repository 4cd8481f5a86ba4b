// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit.conversations;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Sends each prompt's text behind the prefix and hands the conversing player's chat to the
 * current prompt. The escape sequence or the timeout (in seconds of ticks without input) ends it.
 */
public class Conversation {
    private final Plugin plugin;
    private final ConversationContext context;
    private final ConversationPrefix prefix;
    private final boolean localEcho;
    private final String escapeSequence;
    private final int timeout;
    private Prompt currentPrompt;
    private BukkitTask timeoutTask;

    public Conversation(Plugin plugin, Conversable forWhom, Prompt firstPrompt, ConversationPrefix prefix, boolean localEcho, String escapeSequence, int timeout) {
        this.plugin = plugin;
        this.context = new ConversationContext(forWhom);
        this.currentPrompt = firstPrompt;
        this.prefix = prefix;
        this.localEcho = localEcho;
        this.escapeSequence = escapeSequence;
        this.timeout = timeout;
    }

    public void begin() {
        if (currentPrompt != null && context.getForWhom().beginConversation(this)) _outputNextPrompt();
    }

    public void acceptInput(String input) {
        if (currentPrompt == null) return;
        if (localEcho) context.getForWhom().sendRawMessage(_prefix() + input);
        // Input matching the escape sequence ends the conversation even when its case differs;
        // Bukkit's exact-match canceller needs the same case.
        if (escapeSequence != null && escapeSequence.equalsIgnoreCase(input)) {
            abandon();
            return;
        }
        currentPrompt = currentPrompt.acceptInput(context, input);
        _outputNextPrompt();
    }

    public void abandon() {
        if (timeoutTask != null) timeoutTask.cancel();
        currentPrompt = null;
        context.getForWhom().abandonConversation(this);
    }

    private void _outputNextPrompt() {
        if (currentPrompt == null) {
            abandon();
            return;
        }
        context.getForWhom().sendRawMessage(_prefix() + currentPrompt.getPromptText(context));
        if (!currentPrompt.blocksForInput(context)) {
            currentPrompt = currentPrompt.acceptInput(context, null);
            _outputNextPrompt();
            return;
        }
        if (timeout > 0) {
            if (timeoutTask != null) timeoutTask.cancel();
            timeoutTask = plugin.getServer().getScheduler().runTaskLater(plugin, this::abandon, timeout * 20L);
        }
    }

    private String _prefix() {
        return prefix == null ? "" : prefix.getPrefix(context);
    }
}
