/*
 * Loads one AdMob native ad through AdLoader, builds its view from a caller layout and shows it by
 * starting an activity that finds this object through a static map. setListener starts the
 * request, at once or when AdCool reports it is initialized. NativeAdLoadListener stores the
 * loaded ad, fans out clicks and logs analytics; on a failed load it destroys this object. showAd
 * puts the object in the map under its hash code and writes that key into the intent;
 * getAdFromIntent reads it back and removeAdFromIntent drops the entry.
 */
package com.google.android.gms.ads.ad.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ad.NativeAdListener;
import com.milelia.screenrecorder.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.util.AdAnalytics;
import com.google.android.gms.ads.util.AdLimitUtils;
import com.google.android.gms.ads.util.AdType;
import com.google.android.gms.ads.util.TaichiUtil;

import java.util.HashMap;

public class AdmobNativeFullAd {

    private NativeAdListener listener;
    private AdClickListener clickListener;
    private FullScreenContentCallback fullScreenCallback;

    /**
     * Set to null by destroy; onNativeAdLoaded treats a null context as a destroyed object and
     * throws the arriving ad away.
     */
    private Context context = null;
    private final String placement;
    private final String adUnitId;
    private final int adChoicesPlacement;
    private NativeAd nativeAd = null;
    // Ads handed over to the display activity, keyed by the hash stored in the intent extra.
    private static final HashMap<Integer, AdmobNativeFullAd> adsByHash = new HashMap<>();

    public AdmobNativeFullAd(String adUnitId, String placement, Context context, int adChoicesPlacement) {
        this.adUnitId = adUnitId;
        this.placement = placement;
        this.context = context;
        this.adChoicesPlacement = adChoicesPlacement;
    }

    private static Intent attachAdToIntent(Intent intent, AdmobNativeFullAd ad) {
        // The key is the hash code, so a second object with the same hash replaces the first; the
        // static entry keeps this object reachable until removeAdFromIntent runs.
        int key = ad.hashCode();
        adsByHash.put(key, ad);
        intent.putExtra("lakdjfec", key);
        return intent;
    }

    private void releaseNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
    }

    private void notifyLoadFailed(int adErrorCode) {
        if (listener != null) {
            listener.onAdFailed(adErrorCode);
        }
        // Listeners are told before destroy clears the context, and any ad that still arrives
        // afterward is discarded by the context check.
        destroy();
    }

    public static AdmobNativeFullAd getAdFromIntent(Intent intent) {
        // A missing extra gives key -1, which normally finds no entry and returns null.
        return intent == null ? null : adsByHash.get(intent.getIntExtra("lakdjfec", -1));
    }

    private void loadAd() {
        requestAd(adUnitId);
    }

    private void requestAd(String adUnitId) {
        // The old ad is destroyed before the new request, so isLoaded stays false until the new ad
        // arrives.
        if (nativeAd != null) {
            releaseNativeAd();
        }
        try {
            // One object receives both the native-ad delivery and the AdListener events for this
            // request.
            NativeAdLoadListener listener = new NativeAdLoadListener();

            new AdLoader.Builder(context, adUnitId)
                    .forNativeAd(listener)
                    .withAdListener(listener)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setReturnUrlsForImageAssets(false)
                            .setRequestMultipleImages(false)
                            .setAdChoicesPlacement(adChoicesPlacement)
                            .setMediaAspectRatio(1)
                            .build())
                    .build()
                    .loadAd(new AdRequest.Builder()
                            .build());
            // The request is logged only if building and starting the load did not throw.
            AdAnalytics.getInstance()
                    .logRequest(placement, this.adUnitId);

        } catch (Exception e) {
            e.printStackTrace();
            // A fixed code reported for any exception while building or starting the request,
            // followed by destroy.
            notifyLoadFailed(2456);
        }
    }

    public static void removeAdFromIntent(Intent intent) {
        if (intent != null) {
            int adHash = intent.getIntExtra("lakdjfec", -1);
            adsByHash.remove(adHash);
        }
    }

    public interface AdClickListener {
        void onAdClicked();
    }

    private class NativeAdLoadListener extends AdListener implements NativeAd.OnNativeAdLoadedListener {

        @Override
        public void onNativeAdLoaded(NativeAd nativeAd) {
            // Tracking and the loaded log run before the destroyed check, so they also count ads
            // that are then discarded.
            TaichiUtil.trackNativeAd(nativeAd, placement);
            AdAnalytics.getInstance()
                    .logLoaded(placement, adUnitId);

            // The ad was destroyed while loading.
            if (context == null) {
                nativeAd.destroy();
                return;
            }

            // Storing the ad makes isLoaded true; onAdRendered gets null because the view is built
            // later through createAdView.
            AdmobNativeFullAd.this.nativeAd = nativeAd;
            if (listener != null) {
                listener.onAdRendered(null);
            }
        }

        @Override
        public void onAdClicked() {
            // A click is logged, sent to the click listener and the native listener, recorded for
            // the click limit and reported to AdCool, in that order, before the full-screen
            // callback hears of it.
            AdAnalytics.getInstance()
                    .logClicked(placement, adUnitId);

            if (clickListener != null) {
                clickListener.onAdClicked();
            }
            if (listener != null) {
                listener.onAdClicked();
            }
            AdLimitUtils.recordClick();

            AdCool.getInstance().onAdClicked(AdType.Native, placement);
            if (fullScreenCallback != null) {
                fullScreenCallback.onAdClicked();
            }
        }

        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);

            AdAnalytics.getInstance()
                    .logLoadFailed(placement, adUnitId, adError.getCode());
            // notifyLoadFailed calls destroy, which releases again; the second release finds null
            // and does nothing.
            releaseNativeAd();
            notifyLoadFailed(adError.getCode());
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();

            AdAnalytics.getInstance()
                    .logImpression(placement, adUnitId);
        }
    }

    public void showAd(Activity activity, Class<? extends Activity> clazz, int intentFlags) {
        // Both failure paths call fullScreenCallback directly, so setFullScreenCallback must be
        // called before showAd.
        if (isLoaded()) {
            Intent intent = new Intent(activity, clazz).addFlags(intentFlags);

            intent = attachAdToIntent(intent, this);
            try {
                activity.startActivity(intent);

            } catch (Exception e) {
                // The activity never started, so its map entry is dropped here.
                removeAdFromIntent(intent);
                fullScreenCallback.onAdFailedToShowFullScreenContent(new AdError(2541, "", ""));
            }
        } else {
            fullScreenCallback.onAdFailedToShowFullScreenContent(new AdError(2542, "", ""));
        }
    }

    public void destroy() {
        releaseNativeAd();
        context = null;
    }

    public FullScreenContentCallback getFullScreenCallback() {
        return fullScreenCallback;
    }

    public String getPlacement() {
        return placement;
    }

    public boolean isLoaded() {
        return nativeAd != null;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
        // Setting the listener also starts a load; calling it again requests again and destroys
        // any ad already loaded.
        if(AdCool.isAdmobInitialized()){
            requestAd(adUnitId);
        }else{
            AdCool.runWhenInitialized(this::loadAd);
        }
    }

    public View createAdView(int adCardView) {
        return inflateAdView(adCardView);
    }


    private View inflateAdView(int adCardLayout) {
        // Returns null when no ad is loaded or the layout fails to inflate.
        if (nativeAd == null) {
            return null;
        }
        NativeAdView adView = new NativeAdView(context);
        View clickableView;
        try {
            // Inflated with the application context and not attached, so adView only supplies
            // layout parameters; the view is added at the end.
            clickableView = LayoutInflater.from(context.getApplicationContext()).inflate(adCardLayout, adView, false);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

        TextView textHeadline = clickableView.findViewById(R.id.adHeadline);
        TextView textBody = clickableView.findViewById(R.id.adBody);
        View buttonCallToAction = clickableView.findViewById(R.id.adCallToAction);
        ImageView imageViewIcon = clickableView.findViewById(R.id.adIcon);
        ImageView imageChoices = clickableView.findViewById(R.id.adChoices);

        if (imageChoices != null) {
            imageChoices.setVisibility(View.VISIBLE);
        }

        if (textHeadline != null) {
            textHeadline.setText(nativeAd.getHeadline());
        }
        if (textBody != null) {
            textBody.setText(nativeAd.getBody());
        }

        if (buttonCallToAction instanceof TextView) {
            ((TextView) buttonCallToAction).setText(nativeAd.getCallToAction());
        }

        // The layout must contain R.id.adMedia, since the media view is used without checking for
        // null.
        MediaView mediaView = clickableView.findViewById(R.id.adMedia);
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Images the SDK puts in the media view adjust their bounds, so they keep their
                // aspect ratio.
                if (child instanceof ImageView) {
                    ((ImageView) child).setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        adView.setMediaView(mediaView);

        if (textHeadline != null) {
            adView.setHeadlineView(textHeadline);
        }

        if (textBody != null) {
            adView.setBodyView(textBody);
        }

        if (imageViewIcon != null) {
            adView.setIconView(imageViewIcon);

            NativeAd.Image icon = nativeAd.getIcon();
            if (icon != null && icon.getDrawable() != null) {
                imageViewIcon.setImageDrawable(icon.getDrawable());
            } else {
                // The icon view is hidden when the ad has no icon drawable.
                imageViewIcon.setVisibility(View.GONE);
            }
        }

        // Every asset view is registered as call-to-action so the whole card is clickable.
        adView.setCallToActionView(mediaView);

        if (textHeadline != null) {
            adView.setCallToActionView(textHeadline);
        }
        if (textBody != null) {
            adView.setCallToActionView(textBody);
        }
        if (imageViewIcon != null) {
            adView.setCallToActionView(imageViewIcon);
        }
        if (buttonCallToAction != null) {
            adView.setCallToActionView(buttonCallToAction);
        }

        // The ad is bound only after every asset view has been registered on adView.
        adView.setNativeAd(nativeAd);
        // -1 is MATCH_PARENT, so the card fills the native ad view in both directions.
        adView.addView(clickableView, new FrameLayout.LayoutParams(-1, -1));

        return adView;
    }

    public void setClickListener(AdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFullScreenCallback(FullScreenContentCallback fullScreenCallback) {
        this.fullScreenCallback = fullScreenCallback;
    }
}
