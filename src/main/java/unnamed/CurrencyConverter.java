package unnamed;

/**
 * Converts a price to US dollars. No exchange rates are available, so only prices already in US
 * dollars convert; any other currency gives 0 (unknown).
 */
public final class CurrencyConverter {
    private CurrencyConverter() {
    }

    public static double toUsd(String currencyCode, float amount) {
        if ("USD".equalsIgnoreCase(currencyCode)) {
            return amount;
        }
        return 0.0;
    }
}
