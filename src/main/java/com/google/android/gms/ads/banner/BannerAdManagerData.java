package com.google.android.gms.ads.banner;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.ad.AdPosition;

public class BannerAdManagerData {

    final AdPosition position;
    final AdSize adSize;
    final String key;
    final boolean collapsible;

    protected BannerAdManagerData(AdPosition position, String key, boolean collapsible, AdSize adSize) {
        this.position = position;
        this.key = key;
        this.collapsible = collapsible;
        this.adSize = adSize;
    }

    public static BannerAdManagerData create(AdPosition position, boolean collapsible) {
        // The key is "B_" plus position.getKey(), so one position maps to one manager. A null size
        // means the screen-width size is used at load time.
        return new BannerAdManagerData(position, "B_" + position.getKey(), collapsible, null);
    }
}
