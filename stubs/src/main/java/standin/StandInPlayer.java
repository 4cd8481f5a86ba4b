// Stand-in (stubs/): a player known to the server by name, online or not. What is sent to it is
// printed as "[to NAME] text" and kept for the tests.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.conversations.Conversation;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;
import org.bukkit.profile.PlayerProfile;

public final class StandInPlayer implements Player {
    record Profile(UUID getUniqueId, String getName) implements PlayerProfile {
    }

    private final StandInServer _SERVER;
    private final String _NAME;
    private final UUID _UUID;
    private final StandInInventory _INVENTORY = new StandInInventory(36, "Inventory");
    final Map<String, Boolean> grants = new HashMap<>();
    public final List<String> Messages = new ArrayList<>();
    boolean online;
    boolean op;
    Location location;
    GameMode gameMode = GameMode.SURVIVAL;
    double health = 20;
    private boolean _allowFlight;
    private boolean _flying;
    private StandInView _openView;
    private Conversation _conversation;

    StandInPlayer(StandInServer server, String name) {
        _SERVER = server;
        _NAME = name;
        // This is the id an offline-mode server gives this name; an online-mode server would use
        // the account's own id instead.
        _UUID = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return _NAME;
    }

    @Override
    public String getPlayerListName() {
        return _NAME;
    }

    @Override
    public UUID getUniqueId() {
        return _UUID;
    }

    @Override
    public PlayerProfile getPlayerProfile() {
        return new Profile(_UUID, _NAME);
    }

    @Override
    public void sendMessage(String message) {
        String text = ChatColor.stripColor(message);
        Messages.add(text);
        _SERVER.Print("[to " + _NAME + "] " + text);
    }

    @Override
    public void sendRawMessage(String message) {
        sendMessage(message);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String name) {
        return _SERVER.GetPluginManager().HasPermission(this, name, null);
    }

    @Override
    public boolean hasPermission(Permission perm) {
        return _SERVER.GetPluginManager().HasPermission(this, perm.getName(), perm.getDefault());
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public Location getLocation() {
        // Hands out the stored Location itself, while a server returns a new copy on each call, so
        // a caller that changes it moves this player.
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean isOnGround() {
        // Derived from flying alone, whereas a server reports whether the player really stands on
        // a block.
        return !_flying;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public boolean getAllowFlight() {
        return _allowFlight;
    }

    /** Taking flight away also ends flying, as on a server. */
    @Override
    public void setAllowFlight(boolean flight) {
        _allowFlight = flight;
        if (!flight) _flying = false;
    }

    @Override
    public boolean isFlying() {
        return _flying;
    }

    @Override
    public void setFlying(boolean value) {
        if (value && !_allowFlight) throw new IllegalArgumentException("Player is not allowed to fly");
        _flying = value;
    }

    @Override
    public PlayerInventory getInventory() {
        return _INVENTORY;
    }

    /** With nothing open this is the player's own inventory view. */
    @Override
    public InventoryView getOpenInventory() {
        return _openView != null ? _openView : new StandInView(this, _INVENTORY);
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        _openView = new StandInView(this, (StandInInventory) inventory);
        return _openView;
    }

    @Override
    public void closeInventory() {
        _openView = null;
    }

    @Override
    public boolean isConversing() {
        return _conversation != null;
    }

    @Override
    public void acceptConversationInput(String input) {
        _conversation.acceptInput(input);
    }

    @Override
    public boolean beginConversation(Conversation conversation) {
        // A second conversation is refused here, while a server queues it to begin when the
        // current one ends.
        if (_conversation != null) return false;
        _conversation = conversation;
        return true;
    }

    @Override
    public void abandonConversation(Conversation conversation) {
        if (_conversation == conversation) _conversation = null;
    }

    void EndConversation() {
        _conversation.abandon();
    }

    public boolean IsOnline() {
        return online;
    }

    public double GetHealth() {
        return health;
    }
}
