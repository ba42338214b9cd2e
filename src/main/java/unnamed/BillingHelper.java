/*
 * Wraps the Play Billing client to connect, query owned purchases, look up product details, launch
 * a purchase flow, acknowledge new purchases and consume owned ones. startConnection must run
 * first because it builds billingClient, and most public entry points return at once while
 * isReady() is false. Purchases from the queries and from the purchase listener become TrackInfo
 * records, and queried results reach callbacks on the main thread through MainThreadExecutor.
 * launchBillingFlow records in isSubscription whether the chosen subscription offer has a free
 * phase, and onPurchasesUpdated stamps that flag on the next batch of TrackInfo before clearing
 * it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingHelper implements PurchasesUpdatedListener {

    /**
     * Gets true only when the library reported response code 0 (OK).
     */
    public interface BooleanCallback {
        void onResult(boolean success);
    }

    /**
     * For queryPurchases, success is true when at least one of the two purchase queries returned
     * OK, and list holds only purchases in the purchased state.
     */
    public interface PurchaseQueryCallback {
        void onResult(boolean success, List<TrackInfo> list);
    }

    /**
     * Receives each purchased item from onPurchasesUpdated once it is acknowledged, and every
     * billing error, including the ones with code -1 raised here for missing product data.
     */
    public interface PurchaseListener {
        void onPurchased(TrackInfo track, Purchase purchase);

        void onError(ResultCode error);
    }

    /**
     * May be null; every call site checks it before notifying, so events that arrive with no
     * listener are dropped.
     */
    private PurchaseListener listener;
    private BillingClient billingClient;
    /**
     * Set in launchBillingFlow from selectToken's second value (true when the chosen offer has a
     * zero-price phase), copied into each TrackInfo by onPurchasesUpdated, then reset to false
     * after a successful non-empty batch.
     */
    private boolean isSubscription;

    private static final String ENCODED_VALUE = StringDecoder2.decode("", "");

    /**
     * False before startConnection has built the client, and while the client is not connected.
     */
    private boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    /**
     * Carries the library's response code and debug message through unchanged.
     */
    private static ResultCode toBillingError(BillingResult result) {
        return new ResultCode(result.getResponseCode(), result.getDebugMessage());
    }

    /**
     * Adds the first pattern's captured number times 7 to the second pattern's captured number,
     * and a pattern that does not match adds nothing. For example, captures 2 and 3 give 2*7+3 =
     * 17, and a lone second capture of 5 gives 5. Any exception, such as a null period or a
     * capture that is not an integer, makes the result 3.
     */
    public static int parseQuantity(String period) {
        int total = 0;
        try {
            // The root locale keeps upper-casing independent of the device language.
            String periodNew = period.toUpperCase(Locale.ROOT);
            Pattern pattern1 = Pattern.compile(StringDecoder2.decode("", ""));
            Matcher matcher1 = pattern1.matcher(periodNew);
            if (matcher1.find()) {
                total = Integer.parseInt(matcher1.group(1)) * 7;
            }
            Pattern pattern4 = Pattern.compile(StringDecoder2.decode("", ""));
            Matcher matcher4 = pattern4.matcher(periodNew);
            if (matcher4.find()) {
                total += Integer.parseInt(matcher4.group(1));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            total = 3;
        }
        return total;
    }

    /**
     * Picks the offer token for a subscription purchase and whether that offer has a free phase.
     * An exact offerId match returns at once with its own free-phase flag, and a base-plan entry
     * (null offer id) whose base plan id equals offerId returns with false. Otherwise the last
     * offer with a zero-price phase wins with true. Failing that, the fallback token is returned
     * with false, and it is "" when there are no offers.
     */
    private static Tuple<String, Boolean> selectToken(ProductDetails details, String offerId) {
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        String basePlanToken = null;
        String candidateToken = "";
        if (offers != null && !offers.isEmpty()) {
            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                if (!TextUtils.isEmpty(offerId) && offerId.equals(offer.getOfferId())) {
                    return new Tuple<>(offer.getOfferToken(), hasFreePhase(offer));
                }
                // A base-plan entry always overwrites the fallback token, even one taken earlier
                // from a tagged offer. Example: offers [X with an id and no free phase, base plan
                // B] and an unmatched offerId give this trace: X sets the fallback, B replaces it,
                // and B's token is returned with false.
                if (offer.getOfferId() == null) {
                    candidateToken = offer.getOfferToken();
                    if (TextUtils.equals(offer.getBasePlanId(), offerId)) {
                        return new Tuple<>(candidateToken, false);
                    }
                } else if (hasFreePhase(offer)) {
                    basePlanToken = offer.getOfferToken();
                } else if (candidateToken.isEmpty()) {
                    candidateToken = offer.getOfferToken();
                }
            }
        }
        // A free-phase offer beats the fallback even when the fallback is a base plan.
        if (basePlanToken != null) {
            return new Tuple<>(basePlanToken, true);
        }
        return new Tuple<>(candidateToken, false);
    }

    /**
     * Returns true as soon as any pricing phase costs 0 micros.
     */
    private static boolean hasFreePhase(ProductDetails.SubscriptionOfferDetails offer) {
        List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
        for (ProductDetails.PricingPhase phase : phases) {
            if (phase.getPriceAmountMicros() == 0L) {
                return true;
            }
        }
        return false;
    }

    private void notifyPurchased(TrackInfo trackInfo, Purchase purchase) {
        if (listener != null) {
            listener.onPurchased(trackInfo, purchase);
        }
    }

    /**
     * Runs on the main thread via postAcknowledgeResult, and only an OK acknowledgement reports
     * the purchase.
     */
    private void handlePurchaseResult(BillingResult result, TrackInfo trackInfo, Purchase purchase) {
        if (result.getResponseCode() == 0) {
            notifyPurchased(trackInfo, purchase);
        } else if (listener != null) {
            listener.onError(toBillingError(result));
        }
    }

    /**
     * Puts the first query's records before the second's and posts the combined result to the main
     * thread, so callers get one list instead of two partial ones.
     */
    private void mergeAndPost(List<TrackInfo> list, boolean initialHas, PurchaseQueryCallback callback, boolean resultHas, List<TrackInfo> tracks) {
        List<TrackInfo> merged = new ArrayList<>(list.size() + tracks.size());
        merged.addAll(list);
        merged.addAll(tracks);
        // True if either query returned OK, so a failure for one product type still delivers the
        // other type's records.
        boolean finalHas = initialHas | resultHas;
        MainThreadExecutor.INSTANCE.execute(() -> callback.onResult(finalHas, merged));
    }

    /**
     * Starts the second product-type query only after the first one has answered, so the two run
     * one after the other.
     */
    private void onPurchasesQueried(PurchaseQueryCallback callback, boolean hasInApp, List<TrackInfo> list) {
        queryPurchasesAsync(StringDecoder2.decode("", ""), (hasSub, subList) -> mergeAndPost(list, hasInApp, callback, hasSub, subList));
    }

    private void postAcknowledgeResult(TrackInfo trackInfo, Purchase purchase, BillingResult result) {
        MainThreadExecutor.INSTANCE.execute(() -> handlePurchaseResult(result, trackInfo, purchase));
    }

    private static void notifyBoolean(BooleanCallback callback, BillingResult result) {
        callback.onResult(result.getResponseCode() == 0);
    }

    /**
     * The token from the consume response is not used; only the response code reaches the
     * callback.
     */
    private static void postBoolean(BooleanCallback callback, BillingResult result, String token) {
        MainThreadExecutor.INSTANCE.execute(() -> notifyBoolean(callback, result));
    }

    /**
     * Consumes the first owned record whose product list contains productId, and reports false
     * when the query failed or no record matches.
     */
    private void findAndConsume(String productId, BooleanCallback callback, boolean success, List<TrackInfo> list) {
        if (success) {
            for (TrackInfo info : list) {
                if (info.getTracks().contains(productId)) {
                    consumeAsync(info.getUri(), callback);
                    return;
                }
            }
        }
        callback.onResult(false);
    }

    /**
     * The response code is not passed on; launchBillingFlow treats a null or empty list as the
     * error case.
     */
    private static void postSkuDetails(PurchaseListCallback callback, BillingResult result, List<ProductDetails> list) {
        MainThreadExecutor.INSTANCE.execute(() -> notifySkuDetails(callback, list));
    }

    private static void notifySkuDetails(PurchaseListCallback callback, List<ProductDetails> list) {
        callback.onSkuDetails(list);
    }

    /**
     * Queries one product type, then the other (see onPurchasesQueried), and delivers the merged
     * list once. Returns without calling the callback when the client is not ready.
     */
    public void queryPurchases(PurchaseQueryCallback callback) {
        if (!isReady()) {
            return;
        }
        queryPurchasesAsync(StringDecoder2.decode("", ""), (success, list) -> onPurchasesQueried(callback, success, list));
    }

    /**
     * productType is applied to every id in the request, so ids of different types need separate
     * calls.
     */
    public void querySkuDetails(List<String> productIds, String productType, PurchaseListCallback callback) {
        if (!isReady()) {
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>(productIds.size());
        for (String id : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(productType).build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        billingClient.queryProductDetailsAsync(params, (result, list) -> postSkuDetails(callback, result, list));
    }

    public void setListener(PurchaseListener purchaseListener) {
        this.listener = purchaseListener;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // A non-OK result goes straight to the listener on the calling thread, while successes
        // reach it later through the main-thread executor.
        if (billingResult.getResponseCode() != 0) {
            if (listener != null) {
                listener.onError(toBillingError(billingResult));
            }
        } else if (list != null && list.size() > 0) {
            for (Purchase purchase : list) {
                // Built with the same fields that queryPurchasesAsync fills, plus the
                // isSubscription flag from the last launched flow.
                TrackInfo trackInfo = new TrackInfo();
                trackInfo.setOriginalJson(purchase.getOriginalJson());
                trackInfo.setSignature(purchase.getSignature());
                trackInfo.setOrderId(purchase.getOrderId());
                trackInfo.setUri(purchase.getPurchaseToken());
                trackInfo.setTracks(purchase.getProducts());
                trackInfo.setSelected(isSubscription);
                handlePurchase(purchase, trackInfo);
            }
            // Cleared only after an OK, non-empty update, so an error or an empty update keeps the
            // flag for the next one.
            isSubscription = false;
        }
    }

    private void handlePurchase(Purchase purchase, TrackInfo trackInfo) {
        // Acts only on purchase state 1 (PURCHASED); pending and other states are ignored here.
        if (purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                // A new purchase is acknowledged first, and the listener hears of it only after
                // the acknowledgement returns OK.
                billingClient.acknowledgePurchase(params, result -> postAcknowledgeResult(trackInfo, purchase, result));
            } else {
                MainThreadExecutor.INSTANCE.execute(() -> notifyPurchased(trackInfo, purchase));
            }
        }
    }

    /**
     * productId selects the product to look up, and productId2 is passed on to selectToken as the
     * offer or base-plan id. The activity is held weakly so that the asynchronous lookup does not
     * keep it alive.
     */
    public void launchPurchaseFlow(Activity activity, String productId, String productId2, String productType) {
        WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        querySkuDetails(Collections.singletonList(productId), productType, details -> launchBillingFlow(weakActivity, productId2, details));
    }

    private void launchBillingFlow(WeakReference<Activity> weakActivity, String basePlanToken, List<ProductDetails> detailsList) {
        Activity activity = weakActivity.get();
        // The activity may be gone or finishing by the time the details arrive, and the flow is
        // then dropped with no listener call.
        if (!isReady() || activity == null || activity.isFinishing()) {
            return;
        }
        if (detailsList == null || detailsList.isEmpty()) {
            if (listener != null) {
                listener.onError(new ResultCode(-1, StringDecoder2.decode("", "")));
            }
            return;
        }
        // Only the first product is used, since the request held a single id.
        ProductDetails details = detailsList.get(0);
        String offerToken = null;
        // This branch requires one-time offer details and sends no offer token.
        if (details.getProductType().equals(StringDecoder2.decode("", ""))) {
            if (details.getOneTimePurchaseOfferDetails() == null) {
                if (listener != null) {
                    listener.onError(new ResultCode(-1, StringDecoder2.decode("", "")));
                }
                return;
            }
        } else if (details.getProductType().equals(StringDecoder2.decode("", ""))) {
            Tuple<String, Boolean> tokenInfo = selectToken(details, basePlanToken);
            offerToken = tokenInfo.first;
            isSubscription = tokenInfo.second;
            if (TextUtils.isEmpty(offerToken)) {
                if (listener != null) {
                    listener.onError(new ResultCode(-1, StringDecoder2.decode("", "")));
                }
                return;
            }
        }
        BillingFlowParams.ProductDetailsParams.Builder detailParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        // A product type that matches neither branch is launched with no offer token.
        if (offerToken != null) {
            detailParams.setOfferToken(offerToken);
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(detailParams.build()))
                .build();
        BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
        // Only the launch result is checked here; the outcome of the purchase itself arrives
        // through onPurchasesUpdated.
        if (result.getResponseCode() != 0 && listener != null) {
            listener.onError(toBillingError(result));
        }
    }

    /**
     * Looks up the purchase token through a new purchase query and then consumes it, and the
     * callback runs on the main thread.
     */
    public void consumePurchase(String productId, BooleanCallback callback) {
        queryPurchases((success, list) -> findAndConsume(productId, callback, success, list));
    }

    private void consumeAsync(String purchaseToken, BooleanCallback callback) {
        if (!isReady()) {
            return;
        }
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(params, (result, token) -> postBoolean(callback, result, token));
    }

    /**
     * Each call builds a new client with this object as its purchase listener and replaces
     * billingClient. Once setup returns OK, the owned purchases are queried and handed to
     * callback; a failed setup or a later disconnect calls nothing.
     */
    public void startConnection(Context context, PurchaseQueryCallback callback) {
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult startupResult) {
                if (startupResult.getResponseCode() == 0) {
                    queryPurchases(callback);
                }
            }
        });
    }

    /**
     * Turns purchased-state purchases into TrackInfo records, and on a non-OK result the callback
     * gets false and an empty list. This callback is not posted to the main thread itself; public
     * callers get their results through mergeAndPost's post.
     */
    private void queryPurchasesAsync(String type, PurchaseQueryCallback callback) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(type).build();
        billingClient.queryPurchasesAsync(params, (result, list) -> {
            List<TrackInfo> trackList = new ArrayList<>();
            if (result.getResponseCode() == 0) {
                for (Purchase purchase : list) {
                    // Skips pending and other non-purchased states.
                    if (purchase.getPurchaseState() != 1) {
                        continue;
                    }
                    TrackInfo track = new TrackInfo();
                    track.setUri(purchase.getPurchaseToken());
                    track.setTracks(purchase.getProducts());
                    track.setSignature(purchase.getSignature());
                    track.setOrderId(purchase.getOrderId());
                    track.setOriginalJson(purchase.getOriginalJson());
                    trackList.add(track);
                }
                callback.onResult(true, trackList);
            } else {
                callback.onResult(false, trackList);
            }
        });
    }

    /**
     * Scans the offers whose tags contain offerToken (all offers when offerToken is empty, and the
     * only offer when there is just one) and keeps the last matching phase of each kind. A
     * zero-price phase becomes subscriptionPhase and sets quantity via parseQuantity. Recurrence
     * mode 1 (infinite) becomes endPhase, and mode 2 (finite) becomes consumablePhase only when
     * offerToken is non-empty. Example: one offer with phases [0 micros, finite paid, infinite
     * paid] fills all three for offerToken "t", but leaves consumablePhase null for "".
     */
    public static SubscriptionOffers selectOfferDetails(ProductDetails details, String offerToken) {
        boolean isConsumable = TextUtils.isEmpty(offerToken);
        ProductDetails.PricingPhase consumablePhase = null;
        ProductDetails.PricingPhase subscriptionPhase = null;
        ProductDetails.PricingPhase endPhase = null;
        int quantity = 0;
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers != null && !offers.isEmpty()) {
            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                if (!TextUtils.isEmpty(offerToken) && !offer.getOfferTags().contains(offerToken) && offers.size() != 1) {
                    continue;
                }
                List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
                for (ProductDetails.PricingPhase phase : phases) {
                    // Price is tested before recurrence mode, so a free phase is never taken as
                    // endPhase or consumablePhase.
                    if (phase.getPriceAmountMicros() == 0L) {
                        quantity = parseQuantity(phase.getBillingPeriod());
                        subscriptionPhase = phase;
                        continue;
                    }
                    if (phase.getRecurrenceMode() == 1) {
                        endPhase = phase;
                        continue;
                    }
                    if (phase.getRecurrenceMode() == 2) {
                        if (!isConsumable) {
                            consumablePhase = phase;
                        }
                    }
                }
            }
        }
        // Phases that were not found stay null, and quantity stays 0 when no free phase was seen.
        return new SubscriptionOffers(offerToken, endPhase, subscriptionPhase, consumablePhase, quantity);
    }

    public interface PurchaseListCallback {
        void onSkuDetails(List<ProductDetails> skuDetailsList);
    }
}
