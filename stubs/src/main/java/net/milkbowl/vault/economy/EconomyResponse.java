// Stand-in (stubs/): Vault's answer to a transaction.
package net.milkbowl.vault.economy;

/**
 * Has a boolean success field where Vault has a ResponseType.
 */
public class EconomyResponse {
    public final double amount;
    public final double balance;
    public final boolean success;
    public final String errorMessage;

    public EconomyResponse(double amount, double balance, boolean success, String errorMessage) {
        this.amount = amount;
        this.balance = balance;
        this.success = success;
        this.errorMessage = errorMessage;
    }
}
