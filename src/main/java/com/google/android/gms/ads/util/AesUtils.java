package com.google.android.gms.ads.util;

import android.content.Context;

/**
 * Encrypts report data for the maker's server. The key and IV are not part of this build (they
 * stay hidden), so encrypting fails and the report is not sent.
 */
public final class AesUtils {
    private AesUtils() {
    }

    public static String b(Context context, String data) {
        throw new IllegalStateException("AES key is not part of this build");
    }
}
