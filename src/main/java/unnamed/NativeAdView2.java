/*
 * Native ad view whose layout and wrapping follow the mainStyle flag of NativeAdCache. wrapView
 * stores the layout params produced alongside the wrapped view so that getLayoutParams can return
 * them.
 */
package unnamed;

import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.ad.BaseNativeAd;

public class NativeAdView2 extends BaseNativeAd<NativeAdView2> {
    private FrameLayout.LayoutParams layoutParams;
    NativeAdView2() {
        super(NativeAdCache.getInstance(), false, getLayoutId(NativeAdCache.getInstance().mainStyle), 1);
    }

    public static int getLayoutId(boolean mainStyle) {
        return mainStyle ? ResourceIds.mainLayout : ResourceIds.defaultLayout;
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        // Null until wrapView has run.
        return layoutParams;
    }

    @Override
    protected View wrapView(View adContent) {
        // The pair holds the wrapped view first and its FrameLayout params second.
        Pair pair = AdViewWrapper.wrap(adContent, NativeAdCache.getInstance().mainStyle);
        layoutParams = (FrameLayout.LayoutParams) pair.second;
        return (View) pair.first;
    }
}
