// Stand-in for a Google Play purchase (a billing service, not here): a completed purchase of one
// product, unacknowledged until the store is told otherwise.
package com.android.billingclient.api;

public class Purchase {
    final String productId;
    final String productType;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;
    boolean acknowledged;

    Purchase(String productId, String productType, String purchaseToken, String obfuscatedAccountId) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId);
    }

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    public int getPurchaseState() {
        // Always PURCHASED; Play Billing can also report PENDING or UNSPECIFIED_STATE.
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public static class AccountIdentifiers {
        private final String obfuscatedAccountId;

        AccountIdentifiers(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }
    }
}
