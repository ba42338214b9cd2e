/*
 * Stand-in for Google Play Billing, not the real library: only the members this app calls.
 * It answers unpaid: the connection comes up, product queries return the products asked for
 * (placeholder prices, no purchase), purchase queries find nothing, and the purchase flow ends
 * as cancelled by the user. Nothing here can mark a purchase as made.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductType() {
        return productType;
    }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
