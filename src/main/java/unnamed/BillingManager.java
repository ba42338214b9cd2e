package unnamed;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * BillingManager — centralised façade for all subscription/purchase flows.
 *
 * <p>Owns the {@link BillingHelper} lifecycle, caches product details (prices and offer
 * periods) and exposes a simple observable {@link PurchaseState} that all UI
 * components can subscribe to via {@link #addListener(StateListener)}.</p>
 */
public class BillingManager {

    // -------------------------------------------------------------------------
    // State model
    // -------------------------------------------------------------------------

    /**
     * Billing readiness and subscription status.
     * Delivered to registered {@link StateListener}s after every state transition.
     */
    public static class PurchaseState {
        /** True once {@link BillingHelper} has finished connecting and queried purchases. */
        private boolean ready;

        /** True if the user currently holds a qualifying subscription SKU. */
        private boolean subscribed;

        static boolean isReady(PurchaseState state) { return state.ready; }

        static void setSubscribed(PurchaseState state, boolean subscribed) { state.subscribed = subscribed; }

        static void setReady(PurchaseState state, boolean ready) { state.ready = ready; }

        /** Returns true if the user currently holds a qualifying subscription. */
        public boolean isSubscribed() { return this.subscribed; }

        /** The same purchase state, under the name its other readers use. */
        public boolean isActive() { return this.subscribed; }
    }

    // -------------------------------------------------------------------------
    // Listener contracts
    // -------------------------------------------------------------------------

    /** Observer notified whenever the billing state changes or a purchase result arrives. */
    public interface StateListener {
        /** Called on the main thread after the global {@link PurchaseState} changes. */
        void onStateChanged(PurchaseState state);

        /**
         * Called on the main thread when a purchase result or billing error arrives.
         *
         * @param requestCode caller-supplied code identifying which request this result belongs to
         * @param success     true if the operation succeeded
         * @param errorCode   a {@link ResultCode} code or 0 on success
         */
        void onListenerUpdate(int requestCode, boolean success, int errorCode);
    }

    /** Callback interface for a caller-supplied purchase result handler. */
    public interface ResultListener {
        /**
         * Called once after a purchases query response is processed.
         *
         * @param active true if the query succeeded
         */
        void onResult(boolean active);
    }

    // -------------------------------------------------------------------------
    // Preference key accessors
    // -------------------------------------------------------------------------

    /** Isolates per-product Preference reads/writes from the main BillingManager logic. */
    static class PrefStore {
        static String readStringPref(String suffix) {
            return PrefsHelper2.getString(StringDecoder2.decode("", "") + suffix, null);
        }
        static String readCachedPref(String suffix) {
            return PrefsHelper2.getString(StringDecoder2.decode("", "") + suffix, null);
        }
        static long readLongPref(String suffix) {
            return PrefsHelper2.getLong2(StringDecoder2.decode("", "") + suffix, -1L);
        }
        static void writeStringPref(String suffix, String value) {
            PrefsHelper2.putString(StringDecoder2.decode("", "") + suffix, value);
        }
        static void writePref(String suffix, String value) {
            PrefsHelper2.putString(StringDecoder2.decode("", "") + suffix, value);
        }
        static void writeLongPref(String suffix, long value) {
            PrefsHelper2.putLong2(StringDecoder2.decode("", "") + suffix, value);
        }
    }

    // -------------------------------------------------------------------------
    // Mutable fields
    // -------------------------------------------------------------------------

    /** Underlying Play Billing wrapper. Null before {@link #init()} is called. */
    private BillingHelper billingClient;

    /** Guards against double-init: set to true after the first {@link #init()} call. */
    private boolean initialized;

    private boolean pending = false;

    /** Unix epoch (ms) when the subscription product details callback last ran. */
    private long lastUpdateTime = 0L;

    /** True after details for all three subscription products have been processed. */
    private boolean loaded = false;

    /** Caller-supplied code threaded through to {@link StateListener#onListenerUpdate}. */
    private int requestCode;

    /** Registered state observers; notified on the main thread. */
    private LinkedList<StateListener> listeners = new LinkedList<>();

    /** The single mutable PurchaseState instance shared across the app. */
    private final PurchaseState state = new PurchaseState();

    /** Localised price string of the first subscription product. */
    private String primaryPrice;

    /** Formatted per-month equivalent price derived from the first product's micros value. */
    private String formattedPrice;

    /** Localised price string of the second subscription product. */
    private String secondaryPrice;

    /** Localised price string of the third subscription product. */
    private String tertiaryPrice;

    /** Formatted price of the single one-time product. */
    private String productToken;

    /** Price of the single one-time product in standard units. */
    private double price;

    /** Price of the second subscription product in standard units. */
    private double altPrice;

    /** Second character of the first product's secondary offer period string. */
    private String trialPeriod = "";

    /** Second character of the third product's secondary offer period string. */
    private String bonusPeriod = "";

    // -------------------------------------------------------------------------
    // Singleton
    // -------------------------------------------------------------------------

    private static class SingletonHolder {
        private static final BillingManager instance = new BillingManager();
        static BillingManager get() { return instance; }
    }

    /**
     * Returns the process-wide singleton instance.
     * Never null.
     */
    public static BillingManager getInstance() { return SingletonHolder.get(); }

    /** Private constructor prevents external instantiation. */
    private BillingManager() {}

    // -------------------------------------------------------------------------
    // Initialisation
    // -------------------------------------------------------------------------

    /**
     * Idempotent init: creates {@link BillingHelper}, wires the purchase listener, and
     * starts the connection in the background. Safe to call multiple times.
     */
    public void init() {
        if (initialized) { return; }
        initialized = true;

        billingClient = new BillingHelper();
        registerPurchaseUpdates();
        final BillingHelper client = billingClient;
        if (client != null) {
            TaskRunner.run(() -> attachPurchaseListener(client));
        }
    }

    /**
     * Connects to Play Billing and routes the initial purchases result to
     * {@link #onPurchasesChecked}.
     */
    private void attachPurchaseListener(BillingHelper client) {
        client.startConnection(AppContext.get(), (ok, list) -> onPurchasesChecked(ok, list));
    }

    /**
     * Restores the cached subscription flag and registers the
     * {@link BillingHelper.PurchaseListener} for purchase and error events.
     */
    private void registerPurchaseUpdates() {
        BillingHelper client = billingClient;
        if (client == null) { return; }

        state.subscribed = PrefsHelper2.getBoolean2(StringDecoder2.decode("", ""), false);

        notifyStateChanged();

        client.setListener(new BillingHelper.PurchaseListener() {

            /**
             * Called when Play Billing confirms a new purchase.
             * Only qualifying SKUs activate the subscription state; listeners are notified in every case.
             */
            @Override
            public void onPurchased(TrackInfo trackInfo, Purchase purchase) {
                if (BillingManager.getBillingClient(BillingManager.this) == null) {
                    return;
                }

                if (trackInfo.getTracks().contains(StringDecoder2.decode("", "")) || trackInfo.getTracks().contains(StringDecoder2.decode("", "")) || trackInfo.getTracks().contains(StringDecoder2.decode("", "")) || trackInfo.getTracks().contains(StringDecoder2.decode("", ""))) {
                    PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true);
                    BillingManager.PurchaseState.setSubscribed(BillingManager.getStateHolder(BillingManager.this), true);
                }
                BillingManager.refreshState(BillingManager.this);
                BillingManager.dispatchListenerResult(BillingManager.this, true, 0);
                PurchaseAnalytics.sendSuccessEvent(trackInfo.getTracks(), trackInfo.getUri(), trackInfo.isSelected(), purchase);
            }

            /**
             * Called on billing errors.
             * Delivers the failure to listeners only when the state is ready,
             * so errors before the connection completes are dropped.
             */
            @Override
            public void onError(ResultCode resultCode) {
                if (PurchaseState.isReady(BillingManager.getStateHolder(BillingManager.this)) && BillingManager.getBillingClient(BillingManager.this) != null) {
                    BillingManager.dispatchListenerResult(BillingManager.this, false, resultCode.getCode());
                }
            }
        });
    }

    // -------------------------------------------------------------------------
    // Purchase query + processing
    // -------------------------------------------------------------------------

    /**
     * Callback for manually restored purchases.
     * Checks whether any returned SKU matches known active subscription SKUs,
     * applies the result to preferences, and shows an appropriate toast.
     */
    private void applyPurchaseResult(View view, ResultListener listener, boolean success, List list) {
        if (billingClient == null) { return; }

        if (success) {
            boolean found = false;
            for (TrackInfo trackInfo : (List<TrackInfo>) list) {
                if (trackInfo.getTracks().contains(StringDecoder2.decode("", "")) || trackInfo.getTracks().contains(StringDecoder2.decode("", "")) || trackInfo.getTracks().contains(StringDecoder2.decode("", "")) || trackInfo.getTracks().contains(StringDecoder2.decode("", ""))) {
                    found = true;
                    break;
                }
            }
            if (found) {
                if (view != null) { ToastUtil.showOn(view, StringRes2.restoreSuccess); } else { ToastUtil.show(StringRes2.restoreSuccess); }
                if (!state.isSubscribed()) {
                    PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), true);
                    BillingManager.PurchaseState.setSubscribed(state, true);
                    notifyStateChanged();
                }
            } else {
                String msg = AppContext.get().getString(StringRes2.noPurchaseFound, AppContext.get().getString(StringRes2.productName));
                if (view != null) { ToastUtil.showTextOn(view, msg); } else { ToastUtil.showText(msg); }
                if (state.isSubscribed()) {
                    PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false);
                    BillingManager.PurchaseState.setSubscribed(state, false);
                    notifyStateChanged();
                }
            }
        } else {
            if (view != null) {
                ToastUtil.showOn(view, StringRes2.billingUnavailable);
            } else {
                ToastUtil.show(StringRes2.billingUnavailable);
            }
        }
        if (listener != null) { listener.onResult(success); }
    }

    /**
     * Callback fired after the initial startConnection query.
     * Marks billing as ready, queries product details, and, on success, stores whether any
     * active subscription SKU is present.
     */
    private void onPurchasesChecked(boolean ok, List purchases) {
        if (billingClient == null) { return; }

        state.ready = true;

        queryProducts();

        if (ok) {
            boolean subscribed = false;
            Iterator it = purchases.iterator();
            while (it.hasNext()) {
                TrackInfo trackInfo = (TrackInfo) it.next();
                if (trackInfo.getTracks().contains(StringDecoder2.decode("", "")) || trackInfo.getTracks().contains(StringDecoder2.decode("", "")) || trackInfo.getTracks().contains(StringDecoder2.decode("", "")) || trackInfo.getTracks().contains(StringDecoder2.decode("", ""))) {
                    subscribed = true;
                    break;
                }
            }

            PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), subscribed);
            state.subscribed = subscribed;
        }
        notifyStateChanged();
    }

    // -------------------------------------------------------------------------
    // Product detail queries
    // -------------------------------------------------------------------------

    /**
     * Fires two product detail queries: one for a single product and one for the
     * three subscription products. Updates the cached price fields.
     */
    public void queryProducts() {
        if (billingClient == null || !PurchaseState.isReady(state)) { return; }

        billingClient.querySkuDetails(Collections.singletonList(StringDecoder2.decode("", "")), StringDecoder2.decode("", ""),
                objects -> updateSingleProduct(objects));

        billingClient.querySkuDetails(Arrays.asList(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), StringDecoder2.decode("", "")),
                StringDecoder2.decode("", ""), objects -> updateProductDetails(objects));
    }

    /**
     * Single-product callback.
     * Writes the formatted price, raw micros, and currency to both fields and prefs.
     */
    private void updateSingleProduct(List list) {
        if (list == null || list.size() != 1) { return; }
        ProductDetails product = (ProductDetails) list.get(0);
        if (product == null || product.getOneTimePurchaseOfferDetails() == null) { return; }

        productToken = product.getOneTimePurchaseOfferDetails().getFormattedPrice();
        PrefsHelper2.putString(StringDecoder2.decode("", ""), productToken);
        PrefStore.writeLongPref(product.getProductId(), product.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
        PrefStore.writePref(product.getProductId(), product.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
        price = product.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1_000_000.0f;
    }

    /**
     * Multi-product callback for the three subscription products.
     * Extracts price strings, micros, currency codes and offer periods.
     */
    private void updateProductDetails(List list) {
        lastUpdateTime = System.currentTimeMillis();
        if (list == null || list.size() != 3) { return; }

        ProductDetails monthly = null, yearly = null, bonus = null;
        for (int i = 0; i < list.size(); i++) {
            ProductDetails product = (ProductDetails) list.get(i);
            String productId = product.getProductId();
            if (productId.equals(StringDecoder2.decode("", ""))) {
                yearly = product;
            } else if (productId.equals(StringDecoder2.decode("", ""))) {
                monthly = product;
            } else if (productId.equals(StringDecoder2.decode("", ""))) {
                bonus = product;
            }
        }

        if (monthly != null) {
            SubscriptionOffers offers = BillingHelper.selectOfferDetails(monthly, "");
            if (offers.primaryOffer != null && !TextUtils.isEmpty(primaryPrice = offers.primaryOffer.getFormattedPrice())) {
                String currencySymbol = "";
                try { currencySymbol = primaryPrice.substring(0, primaryPrice.split(StringDecoder2.decode("", ""))[0].length()); }
                catch (Exception e) { e.printStackTrace(); }

                long priceMicros = offers.primaryOffer.getPriceAmountMicros();
                if (priceMicros > 0) {
                    formattedPrice = currencySymbol + Math.round((priceMicros / 12L) / 10_000.0f) / 100.0f;
                }

                PrefsHelper2.putString(StringDecoder2.decode("", ""), primaryPrice);
                PrefsHelper2.putString(StringDecoder2.decode("", ""), formattedPrice);
                PrefStore.writeLongPref(monthly.getProductId(), offers.primaryOffer.getPriceAmountMicros());
                PrefStore.writePref(monthly.getProductId(), offers.primaryOffer.getPriceCurrencyCode());
                PrefStore.writeStringPref(monthly.getProductId(), offers.primaryOffer.getBillingPeriod());
            }

            String freeTrialPeriod = (offers.secondaryOffer != null) ? offers.secondaryOffer.getBillingPeriod() : "";
            if (!TextUtils.isEmpty(freeTrialPeriod)) {
                try { trialPeriod = freeTrialPeriod.substring(1, 2); }
                catch (Exception e) {trialPeriod = "";
                }
            } else {
                trialPeriod = "";
            }
        }

        if (yearly != null) {
            SubscriptionOffers offers = BillingHelper.selectOfferDetails(yearly, "");
            if (offers.primaryOffer != null) {
                secondaryPrice = offers.primaryOffer.getFormattedPrice();
                PrefsHelper2.putString(StringDecoder2.decode("", ""), secondaryPrice);
                PrefStore.writeLongPref(yearly.getProductId(), offers.primaryOffer.getPriceAmountMicros());
                PrefStore.writePref(yearly.getProductId(), offers.primaryOffer.getPriceCurrencyCode());
                PrefStore.writeStringPref(yearly.getProductId(), offers.primaryOffer.getBillingPeriod());
                altPrice = offers.primaryOffer.getPriceAmountMicros() / 1_000_000.0f;
            }
        }

        if (bonus != null) {
            SubscriptionOffers offers = BillingHelper.selectOfferDetails(bonus, "");
            if (offers.primaryOffer != null) {
                if (!TextUtils.isEmpty(tertiaryPrice = offers.primaryOffer.getFormattedPrice())) {
                    PrefsHelper2.putString(StringDecoder2.decode("", ""), tertiaryPrice);
                    PrefStore.writeLongPref(bonus.getProductId(), offers.primaryOffer.getPriceAmountMicros());
                    PrefStore.writePref(bonus.getProductId(), offers.primaryOffer.getPriceCurrencyCode());
                    PrefStore.writeStringPref(bonus.getProductId(), offers.primaryOffer.getBillingPeriod());
                }
                String bonusTrialPeriod = (offers.secondaryOffer != null) ? offers.secondaryOffer.getBillingPeriod() : "";
                if (!TextUtils.isEmpty(bonusTrialPeriod)) {
                    try { bonusPeriod = bonusTrialPeriod.substring(1, 2); }
                    catch (Exception e) {bonusPeriod = "";
                    }
                } else {
                    bonusPeriod = "";
                }
            }
        }

        loaded = true;
    }

    // -------------------------------------------------------------------------
    // Observer management
    // -------------------------------------------------------------------------

    /**
     * Appends {@code listener} to the observer list and immediately returns the
     * current {@link PurchaseState} so the caller can synchronise UI without an
     * extra round-trip.
     *
     * @param listener observer to register
     * @return current {@link PurchaseState}
     */
    public PurchaseState addListener(StateListener listener) {
        listeners.add(listener);
        return state;
    }

    /**
     * Removes {@code listener} from the observer list. Safe to call with an
     * unregistered listener.
     *
     * @param listener observer to remove
     */
    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    /** Returns the shared {@link PurchaseState}. */
    public PurchaseState getState() {
        return state;
    }

    // -------------------------------------------------------------------------
    // Purchase flow
    // -------------------------------------------------------------------------

    /**
     * Queries the user's purchases and applies the result via {@link #applyPurchaseResult}.
     * Shows an error toast if the billing client is not ready.
     *
     * @param listener optional handler notified with the query outcome
     * @param view     optional anchor for the result toast
     */
    public void restorePurchases(ResultListener listener, View view) {
        if (billingClient != null && PurchaseState.isReady(state)) {
            billingClient.queryPurchases(new PurchasesResultCallback(this, view, listener));
            return;
        }
        ToastUtil.show(StringRes2.billingUnavailable);
    }

    /**
     * Initiates a new Play Billing purchase flow for the given SKU and offer token.
     * Silently drops the request if the billing client is not ready.
     *
     * @param activity   the host activity used by Play Billing to anchor the purchase sheet
     * @param reqCode    caller-supplied code threaded through to the result callback
     * @param sku        Play Console SKU product ID
     * @param offerToken subscription offer token obtained from product details
     */
    public void launchPurchaseFlow(Activity activity, int reqCode, String sku, String offerToken) {
        if (billingClient == null || !PurchaseState.isReady(state)) { return; }
        requestCode = reqCode;
        billingClient.launchPurchaseFlow(activity, sku, offerToken, StringDecoder2.decode("", ""));
    }

    /**
     * Passes a purchase token to the billing helper and shows the boolean result as a toast.
     * Stores {@code reqCode} for later listener dispatches.
     *
     * @param reqCode caller-supplied code threaded through to the result
     * @param token   Play Billing purchase token
     */
    public void checkSubscription(int reqCode, String token) {
        BillingHelper billingClient = this.billingClient;
        if (billingClient != null) {
            this.requestCode = reqCode;
            billingClient.consumePurchase(token, success -> showToast(success));
        }
    }

    /**
     * Callback for {@link BillingHelper#consumePurchase}; shows the result as a toast.
     *
     * @param success true if the operation succeeded
     */
    private static void showToast(boolean success) {
        ToastUtil.showText(StringDecoder2.decode("", "") + success);
    }

    // -------------------------------------------------------------------------
    // Internal dispatch helpers (main-thread safe)
    // -------------------------------------------------------------------------

    /**
     * Notifies all registered {@link StateListener}s of a state transition.
     * Dispatches to the main thread if called from a background thread.
     */
    private void notifyStateChanged() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadExecutor.INSTANCE.execute(() -> notifyStateChanged());
            return;
        }
        if (listeners == null) { return; }
        ArrayList<StateListener> snapshot = new ArrayList<>(listeners);
        Iterator<StateListener> it = snapshot.iterator();
        while (it.hasNext()) {
            it.next().onStateChanged(state);
        }
    }

    /**
     * Delivers a result to all registered listeners on the main thread.
     *
     * @param success   outcome of the preceding operation
     * @param errorCode error code, or 0 on success
     */
    private void dispatchListeners(boolean success, int errorCode) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadExecutor.INSTANCE.execute(() -> dispatchListeners(success, errorCode));
            return;
        }
        if (listeners == null) { return; }
        ArrayList<StateListener> snapshot = new ArrayList<>(listeners);
        Iterator<StateListener> it = snapshot.iterator();
        while (it.hasNext()) {
            it.next().onListenerUpdate(requestCode, success, errorCode);
        }
    }

    /**
     * Accessor bridging purchase query callbacks back to {@link #applyPurchaseResult}.
     */
    public static void handleResult(BillingManager manager, View view, ResultListener listener, boolean success, List purchases) {
        manager.applyPurchaseResult(view, listener, success, purchases);
    }

    /**
     * Accessor exposing the {@code billingClient} field to the purchase listener.
     */
    static BillingHelper getBillingClient(BillingManager manager) {
        return manager.billingClient;
    }

    /**
     * Accessor exposing the {@code state} field to the purchase listener.
     */
    static PurchaseState getStateHolder(BillingManager manager) {
        return manager.state;
    }

    /**
     * Accessor used by the purchase listener to trigger a state notification.
     */
    static void refreshState(BillingManager manager) {
        manager.notifyStateChanged();
    }

    /**
     * Accessor allowing the purchase listener to route purchase result signals
     * to registered {@link StateListener}s.
     */
    static void dispatchListenerResult(BillingManager manager, boolean success, int error) {
        manager.dispatchListeners(success, error);
    }

    // -------------------------------------------------------------------------
    // Public read accessors
    // -------------------------------------------------------------------------

    /**
     * Returns the period value taken from the first product's secondary offer.
     * Empty string when there is none.
     */
    public String getTrialPeriod() { return trialPeriod; }

    /**
     * Returns the period value taken from the third product's secondary offer.
     * Empty string when there is none.
     */
    public String getBonusPeriod() { return bonusPeriod; }

    /**
     * Returns the localised price string of the second subscription product.
     * Loads it from preferences if product details have not arrived yet.
     */
    public String getSecondaryPrice() {
        if (secondaryPrice == null) {
            secondaryPrice = PrefsHelper2.getString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        return secondaryPrice;
    }

    /**
     * Returns the localised price string of the third subscription product.
     * Loads it from preferences if product details have not arrived yet.
     */
    public String getTertiaryPrice() {
        if (tertiaryPrice == null) {
            tertiaryPrice = PrefsHelper2.getString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        return tertiaryPrice;
    }

    /**
     * Returns the localised price string of the first subscription product.
     * Loads it from preferences if product details have not arrived yet.
     */
    public String getPrimaryPrice() {
        if (primaryPrice == null) {
            primaryPrice = PrefsHelper2.getString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        return primaryPrice;
    }
}
