/*
 * Stand-in for Google Play Billing, not the real library: only the members this app calls.
 * It answers unpaid: the connection comes up, product queries return the products asked for
 * (placeholder prices, no purchase), purchase queries find nothing, and the purchase flow ends
 * as cancelled by the user. Nothing here can mark a purchase as made.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replies to every call on the main thread with a fixed result rather than reaching the Play
 * service: connecting always succeeds and never reports a disconnect, which the library's
 * connection can.
 */
public class BillingClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(Builder builder) {
        this.purchasesUpdatedListener = builder.listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        MAIN.post(() -> listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            // Yields one entry per requested id, known or not, whereas the library leaves out
            // products the store does not define.
            list.add(ProductDetails.placeholder(product.getProductId(), product.getProductType()));
        }
        MAIN.post(() -> listener.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), list));
    }

    /** No purchase is ever found. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        MAIN.post(() -> listener.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK, ""),
                new ArrayList<>()));
    }

    /** The flow is accepted, then ends as cancelled by the user, with no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        if (purchasesUpdatedListener != null) {
            MAIN.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    BillingResult.of(BillingResponseCode.USER_CANCELED, "Stand-in: no purchase"), null));
        }
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    /**
     * Always ITEM_NOT_OWNED whatever the token, as consumeAsync is too, whereas the library
     * acknowledges a purchase the user owns.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        MAIN.post(() -> listener.onAcknowledgePurchaseResponse(
                BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        MAIN.post(() -> listener.onConsumeResponse(
                BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, ""), params.getPurchaseToken()));
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(this);
        }
    }
}
