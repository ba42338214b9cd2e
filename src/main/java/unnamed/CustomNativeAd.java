/*
 * Native ad view whose size variant is one of three resource ids, backed by the shared
 * NativeAdCache. Every instance lays out full width with content height. A click first runs the
 * base handling, then records the click through EventUploader and posts a ClickEvent on the
 * default EventBus so subscribers elsewhere can react.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.ad.BaseNativeAd;

public class CustomNativeAd extends BaseNativeAd<CustomNativeAd> {

  public static final int VARIANT_SMALL = ResourceIds.nativeAdSmall;
  public static final int VARIANT_MEDIUM = ResourceIds.nativeAdMedium;
  public static final int VARIANT_LARGE = ResourceIds.nativeAdLarge;

  public CustomNativeAd(int variant) {
    // Besides the cache and the variant, the superclass receives a flag that is true only for the
    // large variant, plus a fixed 1.
    super(
        NativeAdCache.getInstance(),
        variant == VARIANT_LARGE,
        variant,
        1);

  }

  public static FrameLayout.LayoutParams createLayoutParams() {
    // Builds a new params object on each call, so callers may change the result without affecting
    // other ads.
    return new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public FrameLayout.LayoutParams getLayoutParams() {
    return createLayoutParams();
  }

  @Override
  public void onAdClicked() {
    super.onAdClicked();
    EventUploader.recordAdClick();
    EventBus.getDefault().post(new ClickEvent());
  }
}
