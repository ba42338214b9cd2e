/*
 * Stand-in for Google Play Billing, not the real library: only the members this app calls.
 * It answers unpaid: the connection comes up, product queries return the products asked for
 * (placeholder prices, no purchase), purchase queries find nothing, and the purchase flow ends
 * as cancelled by the user. Nothing here can mark a purchase as made.
 */
package com.android.billingclient.api;

public final class ConsumeParams {
    private final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(purchaseToken);
        }
    }
}
