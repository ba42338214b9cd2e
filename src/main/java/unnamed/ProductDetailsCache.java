package unnamed;

/**
 * The product details BillingManager last stored for each product id: price in micros, currency
 * code and billing period.
 */
public final class ProductDetailsCache {
    public static final ProductDetailsCache instance = new ProductDetailsCache();

    private ProductDetailsCache() {
    }

    public String currencyCode(String productId) {
        return BillingManager.PrefStore.readCachedPref(productId);
    }

    /** The price in micros, or -1 if none was stored. */
    public long priceMicros(String productId) {
        return BillingManager.PrefStore.readLongPref(productId);
    }

    public String billingPeriod(String productId) {
        return BillingManager.PrefStore.readStringPref(productId);
    }
}
