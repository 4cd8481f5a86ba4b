// Stand-in (stubs/): the economy provider the Vault stand-in registers; balances are kept in memory.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.OfflinePlayer;

/**
 * Balances sit in memory by UUID, 0 when unset; negative or overlarge withdrawals fail.
 */
public final class StandInEconomy implements Economy {
    private final Map<UUID, Double> _balances = new HashMap<>();

    @Override
    public double getBalance(OfflinePlayer player) {
        return _balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount < 0 || balance < amount) return new EconomyResponse(0, balance, false, "Insufficient funds");
        _balances.put(player.getUniqueId(), balance - amount);
        return new EconomyResponse(amount, balance - amount, true, null);
    }

    public void SetBalance(OfflinePlayer player, double amount) {
        _balances.put(player.getUniqueId(), amount);
    }
}
