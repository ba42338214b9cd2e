/*
 * Content provider whose `attachInfo`, which Android calls when the provider is created,
 * initialises the application context holder and installs a new `DeviceInfoProvider2` into the
 * `AppConfig` singleton. It then logs the context and lets the base class finish attaching.
 * `onCreate` does no work and returns false.
 */
package com.milelia.screenrecorder.video;

import android.app.Application;
import android.content.Context;
import android.content.pm.ProviderInfo;

import androidx.annotation.Keep;

import unnamed.AppConfig;
import unnamed.AppContextHolder;
import unnamed.AppSignatureUtil;
import unnamed.DeviceInfoProvider2;
import unnamed.LogUtils2;
import unnamed.Logger3;
import unnamed.MediaFileUtils;
import unnamed.StringDecoder2;

@Keep
public class AppInitProvider extends BaseContentProvider {

    private final String TAG = StringDecoder2.decode("","");

    public AppInitProvider() {
    }

    @Override
    public boolean onCreate() {

        return false;
    }

    /**
     * Static so it can run with any `Context`; each call builds a fresh `DeviceInfoProvider2` for
     * the `AppConfig` singleton.
     */
    public static void initializeApp(Context context) {
        AppConfig.getInstance().setProvider(new DeviceInfoProvider2(context));
    }

    /**
     * Joins the signature hash and version name into one string, writes it through `LogUtils2` and
     * logs it; any throwable is printed and swallowed.
     */
    private void logAppInfo(Context context) {
        try {
            String versionInfo = MediaFileUtils.getVersionName(context);
            String signInfo = AppSignatureUtil.getSignatureHash(context, StringDecoder2.decode("","")) + StringDecoder2.decode("","") + versionInfo;
            LogUtils2.write(context, StringDecoder2.decode("",""), signInfo);
            Logger3.log(TAG, StringDecoder2.decode("","") + signInfo);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {

        // Runs before `super.attachInfo`, so the holder and `AppConfig` are set up before the base
        // provider finishes attaching.
        AppContextHolder.init((Application) context.getApplicationContext());

        initializeApp(context);

        Logger3.log(TAG,StringDecoder2.decode("","")+context);

        super.attachInfo(context, info);
    }
}
