// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit.conversations;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ConversationFactory {
    private final Plugin plugin;
    private Prompt firstPrompt;
    private ConversationPrefix prefix;
    private boolean localEcho = true;
    private String escapeSequence;
    private int timeout;
    private String playerOnlyMessage;

    public ConversationFactory(Plugin plugin) {
        this.plugin = plugin;
    }

    public ConversationFactory withPrefix(ConversationPrefix prefix) {
        this.prefix = prefix;
        return this;
    }

    public ConversationFactory withFirstPrompt(Prompt firstPrompt) {
        this.firstPrompt = firstPrompt;
        return this;
    }

    public ConversationFactory withLocalEcho(boolean localEchoEnabled) {
        this.localEcho = localEchoEnabled;
        return this;
    }

    public ConversationFactory withEscapeSequence(String escapeSequence) {
        this.escapeSequence = escapeSequence;
        return this;
    }

    /** Modality (other chat held back during the conversation) is not modelled by the stand-in. */
    public ConversationFactory withModality(boolean modal) {
        return this;
    }

    public ConversationFactory withTimeout(int timeoutSeconds) {
        this.timeout = timeoutSeconds;
        return this;
    }

    public ConversationFactory thatExcludesNonPlayersWithMessage(String playerOnlyMessage) {
        this.playerOnlyMessage = playerOnlyMessage;
        return this;
    }

    public Conversation buildConversation(Conversable forWhom) {
        if (playerOnlyMessage != null && !(forWhom instanceof Player)) {
            // Here the message is sent at build time and the conversation gets no prompt, so begin
            // does nothing. Bukkit instead shows the message as a prompt once the conversation
            // begins.
            forWhom.sendRawMessage(playerOnlyMessage);
            return new Conversation(plugin, forWhom, null, prefix, localEcho, escapeSequence, timeout);
        }
        return new Conversation(plugin, forWhom, firstPrompt, prefix, localEcho, escapeSequence, timeout);
    }
}
