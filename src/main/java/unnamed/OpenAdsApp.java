/*
 * Runs the process-wide startup sequence from a lazily created singleton. init stores the
 * Application and configures logging, whose cache config is filled in on a background thread. It
 * then wires crash reporting, ads, lifecycle tracking, settings, billing and image networking, and
 * starts a codec probe whose completion callback applies saved recording flags. The stored
 * Application is reused later by the unlock-screen fallback and the exit-reason report.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.data.CloudParamsDefaultValue;
import com.google.android.gms.ads.open.AppOpenAd;
import com.milelia.screenrecorder.home.AdActivity;
import com.milelia.screenrecorder.home.AppOpenAdActivity;
import com.milelia.screenrecorder.home.InterstitialAdActivity;
import com.milelia.screenrecorder.home.helper.AppInFrontListener;
import com.milelia.screenrecorder.home.record.UnlockHighResActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OpenAdsApp {
    public static final String appTag = StringDecoder2.a("", "");
    private static volatile boolean initialized = false;
    private Application application;

    static Application getApplication(OpenAdsApp input) {
        return input.application;
    }

    private OpenAdsApp() {
    }

    public static OpenAdsApp getInstance() {
        return OpenAdsApp.InstanceHolder.get();
    }

    private String getProcessName(Context context) {
        // API 28+ reports the process name directly. Older releases scan the running processes for
        // this pid and give null when the list is null or has no match.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }

        int pid = android.os.Process.myPid();
        ActivityManager am = context.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs == null) return null;
        for (ActivityManager.RunningAppProcessInfo proc : procs) {
            if (proc.pid == pid) return proc.processName;
        }
        return null;
    }

    private void initCrashReporting(Application application) {
        RemoteConfigHelper.initAnalytics(application);
    }

    private void setAdActivityHandler() {
        // The handler is a lambda over this singleton, so showUnlockDialog runs with the
        // Application stored by init.
        SelectableAdapter.setDialogHandler((context, recordCode, rewardType) ->
                this.showUnlockDialog(context, recordCode, rewardType));
    }

    private static boolean readPreferenceFlag() {
        // Passed to the ad library as its flag; it is true while the billing state reports a
        // subscription.
        return BillingManager.getInstance().getState().isSubscribed();
    }

    private void showUnlockDialog(Context context, int recordCode, String rewardType) {
        // A live Activity shows the dialog; otherwise the unlock screen is opened.
        Activity host = (context instanceof Activity) ? (Activity) context : null;
        if (host != null && !host.isFinishing() && !host.isDestroyed()) {
            RewardDialog dlg = new RewardDialog(host, 13, false);
            dlg.setRecordCode(recordCode);
            dlg.setRewardType(rewardType);
            dlg.show();
        } else {
            // A null context falls back to the stored Application, which is only set once init has
            // run.
            Context ctx = (context != null) ? context : application;
            UnlockHighResActivity.open(ctx, recordCode, rewardType);
        }
    }

    private static void fetchConfig(Context ctx, PendingPrinter cereal) {
        try {
            String key = StringDecoder2.a("", "");
            File cache = NotificationHelper2.getInstance().getCacheDir(ctx);

            // Config files live under the cache directory and expire after 72 hours (259,200,000
            // ms); the result goes to the printer that logging was set up with.
            cereal.setResult(new CacheConfig.Builder(cache.getAbsolutePath())
                                 .setSerializer(new DefaultSerializer())
                                 .setEncryptor(new Encryptor(key))
                                 .setSink(new EncryptingSink())
                                 .setExpiryPolicy(new ExpiryPolicy(TimeUnit.HOURS.toMillis(72)))
                                 .build());
        } catch (Exception e) {
            // Any failure still completes the printer, with an ErrorFetcher, so it always receives
            // a result.
            cereal.setResult(new ErrorFetcher());
        }

    }

    public void initAds(Application application) {
        TaskTracker.begin();
        try {
            ActivityRegistry.register(AdActivity.class, AppOpenAdActivity.class, InterstitialAdActivity.class);

            // Debug builds pass 0 to d; every other default parameter is the same in all builds.
            AdCool.init(application, OpenAdsApp::readPreferenceFlag, ConfigParser.getInstance(), RemoteConfigHelper::logFirebaseEvent,
                        (new CloudParamsDefaultValue())
                            .f(3600 * 1000)
                            .e(10)
                            .c(10)
                            .a(true)
                            .b(true)
                            .d(BuildConfig.DEBUG ? 0L : 1788528162347L)
            );

            AppOpenAd.setEventListener(new AppOpenEventLogger());
        } catch (Throwable e) {
            LogUtils.recordException(e);
        } finally {
            // end() runs even when setup throws, keeping it paired with begin(). Any Throwable is
            // recorded rather than propagated, so the rest of startup continues.
            TaskTracker.end();
        }

    }

    public boolean isMainProcess(Context context) {
        if (context != null) {
            try {
                String packageName = context.getPackageName();
                String processName = getProcessName(context);
                // A null process name compares unequal and gives false. A null context counts as
                // the main process, and any exception counts as not.
                return packageName.equals(processName);
            } catch (Exception ignored) {
                return false;
            }
        }
        return true;
    }

    public void init(Application application) {
        this.application = application;
        // initCacheAsync runs before the other steps, so logging is configured first; the
        // application field is assigned before anything that reads it.
        initCacheAsync();
        Bootstrap.start(application);
        // This value is checked only at the end, where an empty result is logged as an
        // IllegalStateException without stopping startup.
        String uuid = PreferenceStore.read(application);
        Notifier.initialize(application);
        AppContextHolder.init(application);
        initCrashReporting(application);
        initAds(application);
        setAdActivityHandler();
        RecorderSettings.getInstance().setTrackTouches(false);
        application.registerActivityLifecycleCallbacks(new ActivityTracker2());
        AppInFrontListener.INSTANCE.observeAppLifecycle();
        SettingsManager.getInstance().loadSettings();
        BillingManager.getInstance().init();
        Network network = new Network(application);
        // Reads and writes each get a RetryPolicy of 4 before the network is handed to the image
        // loader.
        network.setReadRetryPolicy(new RetryPolicy(4));
        network.setWriteRetryPolicy(new RetryPolicy(4));
        ImageLoader.setNetwork(network);
        CodecProbe.probe(StringDecoder2.a("", ""), new CodecProbe.Callback() {
            @Override
            public void onCodecsAvailable(MediaCodecInfo[] codecInfos) {
                if (codecInfos != null) {
                    RecorderSettings.getInstance().setCodecInfos(codecInfos);
                }
            }

            @Override
            public void onProbeComplete() {
                // Saved booleans, defaulting to false, are applied only after probing finishes;
                // then come warmup, enabling logs and the exit-reason report for the stored
                // Application.
                RecorderSettings.getInstance().setMicEnabled(PrefsHelper2.getBoolean2(StringDecoder2.a("", ""), false));
                RecordingState.getInstance().setCancelled(PrefsHelper2.getBoolean2(StringDecoder2.a("", ""), false));
                Warmup.run();
                RecorderSettings.getInstance().setLogEnabled(true);
                ExitReasonReporter.reportExitReasons(OpenAdsApp.getApplication(OpenAdsApp.this));
            }
        });
        if (TextUtils.isEmpty(uuid)) {
            LogUtils.logException(new IllegalStateException(StringDecoder2.a("", "")));
        }

    }

    public void initCacheAsync() {
        // Double-checked locking on the volatile flag lets only one caller run setup. The flag is
        // set right after Logger6.setup. A failure while building the config leaves it false, so a
        // later call tries again; a failure after that point is swallowed with the flag already
        // true.
        if (!initialized) {
            synchronized (OpenAdsApp.class) {
                if (!initialized) {

                    try {
                        LogConfig config = (new LogConfig.Builder())
                                               .methodCount(Integer.MIN_VALUE)
                                               .tag(StringDecoder2.a("", ""))
                                               .enableThreadInfo()
                                               .build();
                        PendingPrinter cereal = new PendingPrinter();
                        Logger6.setup(config, cereal);
                        initialized = true;

                        final Context context = AppContext.getContext();

                        // fetchConfig fills in the printer created above on this thread, so
                        // startup does not wait for the cache config.
                        new Thread(()->fetchConfig(context, cereal), StringDecoder2.a("", "")).start();
                    } catch (Exception ignored) {
                    }
                }
            }

        }
    }

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, which is on the first getInstance call; class
         * initialization runs once, so concurrent first calls share one instance.
         */
        private static final OpenAdsApp instance = new OpenAdsApp();

        static OpenAdsApp get() {
            return InstanceHolder.instance;
        }
    }
}
