// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit.conversations;

public interface Prompt extends Cloneable {
    Prompt END_OF_CONVERSATION = null;

    String getPromptText(ConversationContext context);

    boolean blocksForInput(ConversationContext context);

    Prompt acceptInput(ConversationContext context, String input);
}
