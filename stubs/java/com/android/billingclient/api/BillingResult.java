/*
 * Stand-in for Google Play Billing, not the real library: only the members this app calls.
 * It answers unpaid: the connection comes up, product queries return the products asked for
 * (placeholder prices, no purchase), purchase queries find nothing, and the purchase flow ends
 * as cancelled by the user. Nothing here can mark a purchase as made.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    private BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    static BillingResult of(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
