// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit.conversations;

public class ConversationContext {
    private final Conversable forWhom;

    public ConversationContext(Conversable forWhom) {
        this.forWhom = forWhom;
    }

    public Conversable getForWhom() {
        return forWhom;
    }
}
