/*
 * Turns a Play Billing response code into a fixed name for analytics events; a code without a case
 * gives "CODE_" and its number, so 9 gives "CODE_9" and -4 gives "CODE_-4".
 */
package unnamed;

/**
 * Names a Play Billing response code for analytics.
 */
public final class BillingErrors {
    private BillingErrors() {
    }

    public static String describe(int code) {
        switch (code) {
            case -3: return "SERVICE_TIMEOUT";
            case -2: return "FEATURE_NOT_SUPPORTED";
            case -1: return "SERVICE_DISCONNECTED";
            case 0: return "OK";
            case 1: return "USER_CANCELED";
            case 2: return "SERVICE_UNAVAILABLE";
            case 3: return "BILLING_UNAVAILABLE";
            case 4: return "ITEM_UNAVAILABLE";
            case 5: return "DEVELOPER_ERROR";
            case 6: return "ERROR";
            case 7: return "ITEM_ALREADY_OWNED";
            case 8: return "ITEM_NOT_OWNED";
            case 12: return "NETWORK_ERROR";
            // Unlisted codes keep their value in the name, so different unknown codes stay apart
            // in reports.
            default: return "CODE_" + code;
        }
    }
}
