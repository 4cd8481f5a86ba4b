package brinelio.functionality;

import brinelio.Main;
import brinelio.data.LogLevel;

import java.util.Arrays;

import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.PlayerNamePrompt;
import org.bukkit.conversations.Prompt;
import org.bukkit.entity.Player;

/**
 * Asks for an online player's name and adds it as a user of the brinelio last clicked when the
 * prompt was made.
 */
public final class AddPlayerPrompt extends PlayerNamePrompt {

    private final Main _PLUGIN;
    private Player _receiver;
    private final Brinelio _BRINELIO;

    public AddPlayerPrompt(Main pl, Player receiver) {
        super(pl);
        _PLUGIN = pl;
        _receiver = receiver;
        _BRINELIO = _PLUGIN.USERINTERFACES.GetLastClickBrinelio();
    }

    @Override
    protected boolean isInputValid(ConversationContext conversationContext, String input) {
        _PLUGIN.Log(LogLevel.DEBUG, "conversation context input: {"+input+"}");
        //check if player is online
        if (!_PLUGIN.IsPlayerOnlineByName(input))
        {
            String message = _PLUGIN.CONFIGMANAGER.GetMessage("invalidPlayer");
            // Reasons are sent here because getFailedValidationText returns null.
            _receiver.sendMessage(message);
            // Returning false makes the conversation ask again.
            return false;
        }
        //check if input is not receiver
        if(_receiver.getName().equalsIgnoreCase(input))
        {
            String message = _PLUGIN.CONFIGMANAGER.GetMessage("cantAddYourself");
            _receiver.sendMessage(message);
            return false;
        }
        //check if input is already a user of fb

        String[] users = _BRINELIO.GetUsers();
        if (Arrays.stream(users).anyMatch(s -> s.equalsIgnoreCase(input)))
        {
            String message = _PLUGIN.CONFIGMANAGER.GetMessage("userAlreadyAdded");
            _receiver.sendMessage(message);
            return false;
        }
        return true;
    }

    @Override
    protected Prompt acceptValidatedInput(ConversationContext conversationContext, Player player) {
        // The brinelio is kept from when the prompt was made, as others may click one meanwhile.
        _BRINELIO.AddUser(player.getName());
        // Reopens the users GUI of that brinelio so the new user shows up.
        _PLUGIN.USERINTERFACES.SetLastClickedBrinelio(_BRINELIO);
        _receiver.openInventory(_PLUGIN.USERINTERFACES.GetUsersGUI());
        return END_OF_CONVERSATION;
    }

    @Override
    public String getPromptText(ConversationContext conversationContext) {
        return _PLUGIN.CONFIGMANAGER.GetMessage("addPlayerPrompt");
    }

    @Override
    protected String getFailedValidationText(ConversationContext context, String invalidInput) {
        // Null means the conversation sends no failure text of its own.
        return null;
    }
}
