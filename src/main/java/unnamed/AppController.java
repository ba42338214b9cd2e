/*
 * Holds app-wide actions behind a lazily created singleton: opening the video result screen
 * directly or through a confirm dialog, resetting stored settings and caches, and stopping another
 * recorded process. The showInterstitial path depends on one StartupState in adLoader. It is
 * created on demand and dropped by releaseAd or the confirm button. isAdReady and getCurrentAd
 * read it without a null check, so it must exist first. resetApp runs synchronous clears and two
 * batched preference edits, then hands file deletion to a new thread and cache warm-up to a
 * background task chain.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.milelia.screenrecorder.video.VideoEditActivity;
import com.milelia.screenrecorder.video.VideoResultActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The {@link AppController} collection global actions.
 */
public class AppController {
    private static final String TAG = StringDecoder2.a("", "");


    /**
     * Holder idiom: the single AppController is built only when getInstance first touches
     * InstanceHolder, and JVM class initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final AppController instance = new AppController();

        static AppController get() {
            return instance;
        }
    }

    public static AppController getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Returns true only when a stored profile exists, SettingsStore.getIntB is negative, more than
     * one app process is listed, a process name ends with the fixed suffix, and the result screen
     * then starts; in every other case it returns false.
     */
    public static boolean tryOpenResultOnStart(Context context) {
        boolean result = false;
        System.currentTimeMillis();
        ExportConfig config = PrefsStore.getProfile(context);
        if (config != null && SettingsStore.getIntB(context) < 0) {
            ActivityManager am = (ActivityManager) context.getSystemService(ActivityManager.class);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
                // Only when another process of the app is running
                if (apps != null && apps.size() > 1) {
                    for (ActivityManager.RunningAppProcessInfo process : apps) {
                        if (process.processName.endsWith(StringDecoder2.a("", ""))) {
                            result = openResultActivity(context, config.outputPath);
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Null until showInterstitial builds it; releaseAd resets and clears it, while the dialog's
     * confirm button only clears it.
     */
    private StartupState adLoader;
    /**
     * Runs warmUpCache on the IO scheduler and delivers callbacks on the main scheduler; nothing
     * waits for it, so resetApp goes on before the warm-up ends.
     */
    private void prepareEnvironment(Context context) {
        TaskChain.fromCallable(() -> {
                    return warmUpCache(context);
                })
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .onSuccess(handle -> logSuccess(handle))
                .onFinally(() -> logFailure())
                .start();
    }

    private static void logSuccess(TaskHandle handle) {
        Logger.info(TAG, StringDecoder2.a("", ""));
    }

    private static void logFailure() {
        Logger.info(TAG, StringDecoder2.a("", ""));
    }

    /**
     * The four name filters ignore their File argument and test only the name against a fixed
     * suffix or, for isTempFile, a prefix.
     */
    private static boolean isVideoFile(File parent, String name) {
        return name.endsWith(StringDecoder2.a("", ""));
    }

    private static boolean isTempFile(File d, String name) {
        return name.startsWith(StringDecoder2.a("", ""));
    }

    private static boolean isAudioFile(File d, String name) {
        return name.endsWith(StringDecoder2.a("", ""));
    }

    private static boolean isImageFile(File d, String name) {
        return name.endsWith(StringDecoder2.a("", ""));
    }

    /**
     * Registers the opened entry's directory with DataSourceCache using version 1, one value per
     * key and the entry's size; any throwable, such as from a null entry, is printed and dropped,
     * so the result is always true.
     */
    private static Boolean warmUpCache(Context context) {
        try {
            DiskCache2.Entry config = DiskCacheOpener.open(context, StringDecoder2.a("", ""), true);
            DataSourceCache.getInstance().getOrCreate(config.dir.getAbsolutePath(), 1, 1, config.size);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * The draft directory is passed a final argument of true and the other three false; this runs
     * on the thread from startCleanupThread, not the caller's.
     */
    private static void cleanOldFiles(Context context) {
        FileUtils3.deleteFilesIn(context, Defaults.getExportDirectory(context), (d, name) -> isVideoFile(d, name), false);
        FileUtils3.deleteFilesIn(context, Defaults.getDraftDirectory(context), (d, name) -> isTempFile(d, name), true);
        FileUtils3.deleteFilesIn(context, Defaults.getFrameDirectory(context), (d, name) -> isAudioFile(d, name), false);
        FileUtils3.deleteFilesIn(context, Defaults.getMediaDirectory(context), (d, name) -> isImageFile(d, name), false);
    }


    private AppController() {
    }


    /**
     * Returns false if the loader is not ready, permissions are missing or the output path ends
     * with the fixed suffix. isAdReady runs first because it ensures settings is non-null before
     * outputPath is read. Each getCurrentAd call rewrites the notify flag and template name.
     */
    public boolean showInterstitial(boolean autoOpen) {
        if (adLoader == null) {
            adLoader = new StartupState(AppContext.get());
        }
        if (!isAdReady()) {
            return false;
        }
        if (!PermissionHelper.hasRequiredPermissions(AppContext.get())) {
            return false;
        }
        if (getCurrentAd().outputPath.endsWith(StringDecoder2.a("", ""))) {
            return false;
        }
        return openResultOrPrompt(autoOpen, getCurrentAd().outputPath);
    }

    /**
     * With autoOpen false the return only says the dialog was shown; the screen opens later from
     * the confirm button.
     */
    private boolean openResultOrPrompt(boolean autoOpen, String path) {
        if (!autoOpen) {
            return showPromptDialog(path);
        }
        return openResultActivity(AppContext.get(), path);
    }

    /**
     * Clears adLoader without calling reset, so the next showInterstitial starts from a new
     * StartupState.
     */
    private void openResultOnConfirm(String path, View v, androidx.appcompat.app.AlertDialog dlg) {
        // Open list page
        openResultActivity(AppContext.get(), path);
        adLoader = null;
    }

    private void onCancelClicked(View v, androidx.appcompat.app.AlertDialog dlg) {
        // Close ad
        releaseAd();
        dlg.dismiss();
    }

    /**
     * 广告是否准备好
     * @return 广告是否准备好
     */
    public boolean isAdReady() {
        // Needs adLoader non-null, as showInterstitial arranges; ready means settings loaded,
        // nothing active and the loader enabled.
        StartupState f = adLoader;
        return f.settings != null && !f.hasActive() && adLoader.isEnabled();
    }

    public boolean isSubscribed() {
        return BillingManager.getInstance().getState().isActive();
    }

    /**
     * Stops another recorded process first, then services, graphics and the exporter, and closes
     * VideoResultActivity only when it is on the stack.
     */
    public void resetAppData() {
        killOtherInstances();
        ServiceManager.getInstance(AppContext.get()).stop();
        GraphicsItemStore.getInstance(AppContext.get()).clear();
        PageExporter.getInstance(AppContext.get()).stop();
        PrefsStore.setFontScale(AppContext.get(), 1.0F);
        if (ActivityStackManager.getInstance().hasActivity(VideoResultActivity.class)) {
            ActivityStackManager.getInstance().finishActivity(VideoResultActivity.class);
        }
    }



    /**
     * Return current advertising settings
     * @return Advertisement settings
     */
    public ExportConfig getCurrentAd() {
        // With settings present, every call rewrites the notify flag and template name, so reading
        // has side effects; the result is null when nothing is loaded.
        StartupState f = adLoader;
        if (f.settings != null) {
            PrefsStore.setNotify(AppContext.get(), true);
            PrefsStore.setTemplateName(AppContext.get(), f.settings.templateName);
        }

        return f.settings;
    }

    /**
     * 清空配置文件
     */
    public void resetApp(boolean screenOn, boolean isCleanFile) {
        // screenOn selects the fuller reset: it also finishes the edit screen, clears the session
        // and path resolver, stops another process and later stores the reset time.
        if (screenOn) {
            ActivityStackManager.getInstance().finishActivity(VideoEditActivity.class);
            SessionManager.getInstance().clear();
            PathResolver.instance.reset();
            killOtherInstances();
        }

        prepareEnvironment(AppContext.get());
        VideoPlaybackController.stopPlayer(AppContext.get());
        CacheCleaner.clearCache(AppContext.get());
        DiskCache2.getInstance(AppContext.get()).clear();
        GraphicsItemStore.getInstance(AppContext.get()).clear();
        // Must run before TrackTimeline is cleared just below, since it hands the timeline's
        // current segments to RecordStore.
        refreshRecordList(AppContext.get(), screenOn, isCleanFile);
        TrackTimeline.getInstance(AppContext.get()).clear();
        ServiceManager.getInstance(AppContext.get()).stop();
        EntryStore.getInstance(AppContext.get()).clear();
        TrackRepository.getInstance(AppContext.get()).reset();
        SyncManager.getInstance(AppContext.get()).reset();
        if (screenOn) {
            SettingsStore.setTimestamp(AppContext.get(), System.currentTimeMillis());
        }
        // Preference resets are batched between beginEdit and commitEdit; commit sits in finally,
        // so edits made before a failing setter are still saved and the failure is only printed.
        try {
            PrefsStore.setRetention(AppContext.get(), 7);
            PrefsStore.beginEdit(AppContext.get());
            PrefsStore.setFontScale(AppContext.get(), 1.0F);
            PrefsStore.setRecentFolder(AppContext.get(), null);
            PrefsStore.setCountryCode(AppContext.get(), null);
            PrefsStore.setTemplateName(AppContext.get(), null);
            PrefsStore.setFolderName(AppContext.get(), null);
            // Three seconds in microseconds: 3 × 1,000,000 = 3,000,000.
            PrefsStore.setSyncTime(AppContext.get(), TimeUnit.SECONDS.toMicros(3));
            PrefsStore.setRetryCount(AppContext.get(), 2);
            PrefsStore.setLanguage(AppContext.get(), "");

            if (PrefsHelper.getMode(AppContext.get()) == 4) {
                PrefsHelper.setMode(AppContext.get(), 2);
            }
            // Both entries are -16777216, that is 0xFF000000, opaque black in ARGB.
            PrefsStore.setColors(AppContext.get(), new int[] {-16777216, -16777216});
            PrefsStore.setWifiOnly(AppContext.get(), false);
            PrefsStore.setDeviceId(AppContext.get(), null);
            PrefsStore.setAnalytics(AppContext.get(), false);
            PrefsStore.setOfflineToken(AppContext.get(), null);
            PrefsStore.setAutoBackupDays(AppContext.get(), -1);
            PrefsStore.setDefaultName(AppContext.get(), null);
            PrefsStore.setFontIndex(AppContext.get(), 0);
            PrefsStore.setNoteCount(AppContext.get(), 0);
            PrefsStore.setIconSize(AppContext.get(), 0);
            PrefsStore.setIndexedInt(AppContext.get(), StringDecoder2.a("", ""), 1);
            PrefsStore.setIndexedInt(AppContext.get(), StringDecoder2.a("", ""), 1);
            PrefsStore.setCloudSync(AppContext.get(), false);
            PrefsStore.setViewMode(AppContext.get(), 1);
            PrefsStore.setLastSearch(AppContext.get(), "");
            Logger.info(TAG, StringDecoder2.a("", ""));
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            PrefsStore.commitEdit(AppContext.get());
        }

        try {
            PrefsHelper.beginEdit(AppContext.get());
            PrefsHelper.setLocale(AppContext.get(), null);
            PrefsHelper.setSkin(AppContext.get(), null);
            PrefsHelper.setStartPage(AppContext.get(), null);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            PrefsHelper.commitEdit(AppContext.get());
        }
        // File deletion is started last, after every store and preference is reset.
        startCleanupThread(AppContext.get().getApplicationContext());
    }

    private void startCleanupThread(Context context) {
        new Thread(() -> cleanOldFiles(context)).start();
    }

    /**
     * When refresh is true the stored user name is replaced by an empty one.
     */
    private void refreshRecordList(Context context, boolean refresh, boolean isCleanFile) {
        String user = PrefsStore.getUserName(context);
        String username = refresh ? "" : user;
        List<VideoClip> entries = TrackTimeline.getInstance(context).getSegments();
        RecordStore.instance.refresh(username, isCleanFile, entries);
    }

    @TargetApi(11)
    protected void killOtherInstances() {
        // The stored pid is overwritten with -100 before acting, so a second call finds no
        // positive pid and kills nothing.
        int pid = SettingsStore.getIntE(AppContext.get());
        SettingsStore.setIntE(AppContext.get(), -100);
        Logger.info(TAG, StringDecoder2.a("", "") + pid);

        // Only a positive pid other than this process is killed; ProcessCleaner runs in that case
        // even if killProcess threw.
        if (pid > 0 && pid != android.os.Process.myPid()) {
            try {
                Logger.info(TAG, StringDecoder2.a("", "") + android.os.Process.myPid());
                android.os.Process.killProcess(pid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new ProcessCleaner().clean(AppContext.get());
        }
    }

    /**
     * Opens the result page
     * @param context
     */
    private static boolean openResultActivity(Context context, String path) {
        // Returns false only when building or starting the intent throws.
        boolean result = true;
        try {
            // Opens the video recording result page
            Intent intent = new Intent();
            intent.putExtra(StringDecoder2.a("", ""), path);
            intent.setClass(context, VideoResultActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns false if building or showing throws, for example when Color.parseColor rejects a
     * color string; the buttons act later through openResultOnConfirm and onCancelClicked.
     */
    private boolean showPromptDialog(String path) {
        try {
            AlertDialogBuilder builder = new AlertDialogBuilder(AppContext.get());
            androidx.appcompat.app.AlertDialog dialog = builder.setTitle("")
                    .setMessage(AppContext.get().getString(StringRes.prompt_message))
                    .setPositiveButton(StringFormatter.format(AppContext.get().getString(StringRes.prompt_open)),
                            Color.parseColor(StringDecoder2.a("", "")),
                            (v, dlg) -> openResultOnConfirm(path, v, dlg))
                    .setNegativeButton(StringFormatter.format(AppContext.get().getString(StringRes.prompt_cancel)),
                            Color.parseColor(StringDecoder2.a("", "")),
                            (v, dlg) -> onCancelClicked(v, dlg))
                    .create();
            dialog.show();
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Closes ad
     */
    public void releaseAd() {
        if (adLoader != null) {
            adLoader.reset(AppContext.get());
            adLoader = null;
        }
    }
}
