/*
 * Offers one static hook that takes a target and a request and does no work.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzam;
import com.google.android.gms.internal.ads.zzao;

public final class AdRequestUtils {

    public static void attachRequest(zzao target, zzam request) {
        // Intentionally does nothing.
    }
}
