/*
 * Drives one native ad load for a placement and passes its events on to a single NativeAdListener.
 * load creates a NativeAdLoader with the stored layout, AdChoices placement and media-view flag,
 * passing this object as listener and onClickLimitReached as the click-limit hook. On render it
 * records the view, sets the icon's visibility, then forwards the view. destroy drops the listener
 * and the loader and clears the rendered flag; with onlyAdView true it also detaches the view.
 */
package com.google.android.gms.ads.ad;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdCool;
import com.milelia.screenrecorder.R;
import com.google.android.gms.ads.util.UIUtils;

public class BaseNativeAdWrapper implements NativeAdListener {
    private final boolean withMediaView;
    private final int layoutId;
    private final AdPosition position;
    private NativeAdListener listener;
    private NativeAdLoader loader;
    private final int adChoicesPlacement;
    private View adView;
    private boolean rendered;

    public BaseNativeAdWrapper(AdPosition position, boolean withMediaView, int layoutId) {
        // Defaults the AdChoices placement to 1.
        this(position, withMediaView, layoutId, 1);
    }

    public BaseNativeAdWrapper(AdPosition position, boolean withMediaView, int layoutId, int adChoicesPlacement) {
        this.position = position;
        this.withMediaView = withMediaView;
        this.layoutId = layoutId;
        this.adChoicesPlacement = adChoicesPlacement;
    }

    @Override
    public void onAdFailed(int code) {
        if (listener != null) {
            listener.onAdFailed(code);
        }
    }

    /**
     * Handed to the loader as its click-limit hook. It tears down the view, listener and loader but
     * starts no new load.
     */
    public void onClickLimitReached() {
        destroy(true);
    }

    @Override
    public void onAdRendered(View adView) {
        // rendered is set even for a null view, but isReady also requires a view, so it stays
        // false.
        rendered = true;
        this.adView = adView;
        // The lookup runs only on a non-null view; a null view is still forwarded, and
        // BaseNativeAd treats that as a failure.
        View iconView = adView != null ? adView.findViewById(R.id.adIcon) : null;
        if (iconView instanceof ImageView) {
            ImageView img = (ImageView) iconView;
            // An icon with neither a drawable nor a background is hidden so it takes no space; an
            // icon hidden earlier is shown again once it has content.
            if (img.getDrawable() == null && img.getBackground() == null) {
                img.setVisibility(View.GONE);
            } else if (img.getVisibility() == View.GONE) {
                img.setVisibility(View.VISIBLE);
            }
        }
        if (listener != null) {
            listener.onAdRendered(adView);
        }
    }

    public void destroy(boolean onlyAdView) {
        // Cleared first, so no event reaches the old listener after destroy.
        listener = null;
        if (onlyAdView) {
            UIUtils.detachView(adView);
        }
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
        rendered = false;
    }

    public View getAdView() {
        return adView;
    }

    public boolean isReady() {
        return adView != null && rendered;
    }

    public void load() {
        // Reset so isReady stays false until this load renders.
        rendered = false;
        // The click-limit hook calls destroy(true), which detaches the view as well as dropping
        // the loader.
        loader = new NativeAdLoader(position, AdCool.getContext(), layoutId, adChoicesPlacement, withMediaView, this, this::onClickLimitReached);
        loader.load();
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }
}
