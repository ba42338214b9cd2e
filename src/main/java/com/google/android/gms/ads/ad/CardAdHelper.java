/*
 * Declares an empty generic class holding an empty interface and an empty view holder class.
 */
package com.google.android.gms.ads.ad;

public class CardAdHelper<Ad extends BaseNativeAd> {
    public interface ExtraLoadListener {
    }

    public static class AdViewHolder {
    }
}
