// Stand-in (stubs/): Bukkit API type with only the members Brinelio, bStats and the stand-in server call.
package org.bukkit.command;

public abstract class Command {
    protected String usageMessage;

    protected Command(String name, String usageMessage) {
        this.usageMessage = usageMessage == null ? "/" + name : usageMessage;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
