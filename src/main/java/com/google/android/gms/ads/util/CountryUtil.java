/*
 * Finds a country code by falling back from the SIM to the network to the locale, and never
 * returns null.
 */
package com.google.android.gms.ads.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The user's country code: the SIM's, else the network's, else the locale's (upper case).
 */
public final class CountryUtil {
    private CountryUtil() {
    }

    public static String a(Context context) {
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            // A telephony failure is only logged, and the locale fallback below still applies.
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // With no country from the locale either, this gives an empty string, and a SIM that
        // reports "us" gives "US".
        return country == null ? "" : country.toUpperCase(Locale.ROOT);
    }
}
