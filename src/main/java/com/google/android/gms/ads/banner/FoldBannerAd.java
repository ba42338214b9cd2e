/*
 * A final class declared to implement BannerAdLoadListener, with no members.
 */
package com.google.android.gms.ads.banner;

import com.google.android.gms.ads.legacy.banner.BannerAdLoadListener;

public final class FoldBannerAd implements BannerAdLoadListener {

}
