/*
 * Singleton that routes the app into the image picker fragment, the image editor, the video editor
 * and the audio player. The host-based methods (showFragment, resumeFragment, the startVideoEdit
 * family and openVideo) use the FragmentActivity passed to setHost, so setHost must run before
 * them. Most video entries pass the same gates in order: refuse when RecorderSettings reports low
 * latency, let AppController.tryOpenResultOnStart or showInterstitial take the call instead, check
 * external storage and the storage directory, then write AppPreferences and start
 * VideoEditActivity with extras under decoded keys. The path-based entries also check the path
 * with IoUtils.isValidPath, require a subscription and turn the path into a Uri through PathUtils
 * before launching.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.ps.ImageEditActivity;
import com.milelia.screenrecorder.video.AudioPlayActivity;
import com.milelia.screenrecorder.video.VideoEditActivity;

import java.util.ArrayList;

public class RecordingLauncher {
    /**
     * Context for toasts, storage checks and startActivity in the host-based methods; it stays
     * null until setHost, and because the instance is a process-wide singleton it keeps a
     * reference to the last activity set.
     */
    private androidx.fragment.app.FragmentActivity host;

    /**
     * The holder idiom creates INSTANCE when Holder is first loaded, which is the first
     * getInstance call; JVM class initialization runs that once even if several threads call at
     * the same moment.
     */
    public static RecordingLauncher getInstance() {
        return Holder.get();
    }

    private RecordingLauncher() {
    }

    private static class Holder {
        private static final RecordingLauncher INSTANCE = new RecordingLauncher();

        static RecordingLauncher get() {
            return INSTANCE;
        }
    }

    /**
     * Opens the image picker only after both storage checks pass, adding ImagePickerFragment to
     * ViewIds.fragmentContainer with its class name as both tag and back-stack name, so Back
     * removes it again; any exception is printed and swallowed, so the caller gets no signal of
     * failure.
     */
    private void showFragment(FragmentManager manager) {
        if (!StorageUtils.isExternalStorageMounted()) {
            ToastUtils.show(this.host, this.host.getString(StringIds2.storageUnavailable));
            return;
        }
        // A false result returns without a toast of its own, unlike the mounted check above.
        if (!MediaFileUtils.ensureStorageDirectory(this.host)) {
            return;
        }
        // The stored profile id is reset to -1 on every picker open, before the fragment is
        // created.
        AppPreferences.setProfileId(AppContext.get(), -1);
        try {
            // Instantiating through the manager's FragmentFactory with the host's ClassLoader lets
            // a custom factory installed on that manager build the fragment.
            Fragment running = manager.getFragmentFactory().instantiate(this.host.getClassLoader(), ImagePickerFragment.class.getName());
            // commitAllowingStateLoss lets the transaction go through even after the host has
            // saved its state; in that case the added fragment may be lost if the activity is
            // later restored.
            manager.beginTransaction()
                    .add(ViewIds.fragmentContainer, running, ImagePickerFragment.class.getName())
                    .addToBackStack(ImagePickerFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared pre-launch step for the host-based editor entries: releases the ad held by
     * AppController, then reapplies the stored text scale as the TrackTimeline zoom;
     * openVideoEditor and openVideoFromPath repeat these two steps inline with their own context.
     */
    private void resetRecorder() {
        AppController.getInstance().releaseAd();
        float textScale = AppPreferences.getTextScale(AppContext.get());
        TrackTimeline.getInstance(AppContext.get()).applyZoom(textScale);
    }

    /**
     * Null or empty paths are ignored, since TextUtils.isEmpty covers both; otherwise three stores
     * are torn down in a fixed order before ImageEditActivity is started with the path and 0.
     */
    public void openImageEditor(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        ServiceManager.get(context).release();
        GraphicsItemStore.getInstance(context).clear();
        PageExporter.getInstance(context).stop();
        ImageEditActivity.startEditor(context, str, 0);
    }

    /**
     * Context-based video entry; z lets the call bypass tryOpenResultOnStart and also triggers
     * resetAppData, while z2 is stored as the debug-mode preference before the launch.
     */
    public void openVideoEditor(Context context, String str, boolean z, boolean z2) {
        Intent intent;
        // An invalid path only shows the fileOpenFailed toast; none of the later gates or
        // preference writes run.
        if (!IoUtils.isValidPath(str, false)) {
            ToastUtils.show(context, AppContext.get().getResources().getString(StringIds2.fileOpenFailed));
        } else if (RecorderSettings.getInstance().isUseLowLatency()) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", "")
            );
            ToastUtils.show(context, AppContext.get().getResources().getString(StringIds2.editUnavailable));
        } else {
            // Bounds.dirty is cleared before the subscription check, so it is reset even when the
            // call stops at the next line.
            Bounds.dirty = false;
            // Without a subscription the method returns silently, with no toast.
            if (!AppController.getInstance().isSubscribed()) {
                return;
            }
            AppController.getInstance().resetApp(true, false);
            // Short-circuit trace: with z true, tryOpenResultOnStart is never called; with z
            // false, the launch continues only if it returns false. Either way, if
            // showInterstitial returns true nothing more happens, for example z=false with
            // tryOpenResultOnStart false but an interstitial shown.
            if ((z || !AppController.tryOpenResultOnStart(context)) && !AppController.getInstance().showInterstitial(false)) {
                if (z) {
                    AppController.getInstance().resetAppData();
                }
                try {
                    // The Uri is built inside the try, so a conversion failure ends in the same
                    // fileOpenFailed toast as a failed launch.
                    Uri fileUri = PathUtils.getFileUri(context, str);
                    AppController.getInstance().releaseAd();
                    float textScale = AppPreferences.getTextScale(context);
                    TrackTimeline.getInstance(context).applyZoom(textScale);
                    AppPreferences.setProfileId(context, -1);
                    AppPreferences.setSortIndex(context, -1);
                    intent = new Intent();
                    // FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called
                    // from a Context that is not an Activity, which this method accepts.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The Uri string goes under two decoded keys, followed by two false booleans.
                    intent.putExtra(StringDecoder2.decode("", ""), fileUri.toString());
                    intent.putExtra(StringDecoder2.decode("", ""), fileUri.toString());
                    intent.putExtra(StringDecoder2.decode("", ""), false);
                    intent.putExtra(StringDecoder2.decode("", ""), false);
                    // The cast makes this a byte extra, so the receiver must read it with
                    // getByteExtra; an int read would not find it.
                    intent.putExtra(StringDecoder2.decode("", ""), (byte) 3);
                    // Single-element raw list holding the same Uri string; it is attached only
                    // after the preferences below are written.
                    ArrayList arrayList = new ArrayList(1);
                    arrayList.add(fileUri.toString());
                    AppPreferences.setTipShown(context, true);
                    AppPreferences.setDebugMode(context, z2);
                    AppPreferences.setDarkTheme(AppContext.get(), false);
                    intent.putStringArrayListExtra(StringDecoder2.decode("", ""), arrayList);
                    intent.setClass(context, VideoEditActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Any exception, including one from startActivity, is printed and reported
                    // with the fileOpenFailed toast.
                    e.printStackTrace();
                    ToastUtils.show(context, AppContext.get().getResources().getString(StringIds2.fileOpenFailed));
                }
            }
        }
    }

    /**
     * Requires a subscription, then resets the debug-mode and dark-theme preferences to false on
     * the host before opening the picker; it returns silently when not subscribed.
     */
    public void resumeFragment(FragmentManager manager) {
        if (!AppController.getInstance().isSubscribed()) {
            return;
        }
        AppPreferences.setDebugMode(this.host, false);
        AppPreferences.setDarkTheme(this.host, false);
        showFragment(manager);
    }

    /**
     * Host-based editor start with no file; z is stored as the debug-mode preference and the
     * intent carries one true boolean extra.
     */
    public void startVideoEdit(boolean z) {
        if (RecorderSettings.getInstance().isUseLowLatency()) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ToastUtils.show(this.host, AppContext.get().getResources().getString(StringIds2.editUnavailable));
        } else if (AppController.tryOpenResultOnStart(this.host)) {
        } else {
            // When showInterstitial returns true, the launch is skipped entirely; when
            // tryOpenResultOnStart returned true above, its empty branch means nothing further
            // runs here.
            if (!AppController.getInstance().showInterstitial(false)) {
                if (!StorageUtils.isExternalStorageMounted()) {
                    ToastUtils.show(this.host, this.host.getString(StringIds2.storageUnavailable));
                    return;
                }
                androidx.fragment.app.FragmentActivity activity = this.host;
                if (!MediaFileUtils.ensureStorageDirectory(activity)) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    return;
                }
                // These preferences are written before the try, so they stay set even if
                // resetRecorder or startActivity throws.
                AppPreferences.setDebugMode(AppContext.get(), z);
                AppPreferences.setDarkTheme(AppContext.get(), false);
                AppPreferences.setSortIndex(AppContext.get(), -1);
                try {
                    // resetRecorder sits inside the try, so a failure in it is logged and the
                    // editor is not started.
                    resetRecorder();
                    Intent intent = new Intent(this.host, VideoEditActivity.class);
                    intent.putExtra(StringDecoder2.decode("", ""), true);
                    AppPreferences.setTipShown(AppContext.get(), true);
                    this.host.startActivity(intent);
                } catch (Exception e) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same gates as startVideoEdit, but debug mode is always false and z travels as a third
     * boolean extra after two true ones.
     */
    public void startVideoEditWithFlag(boolean z) {
        if (RecorderSettings.getInstance().isUseLowLatency()) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ToastUtils.show(this.host, AppContext.get().getResources().getString(StringIds2.editUnavailable));
        } else if (AppController.tryOpenResultOnStart(this.host)) {
        } else {
            if (!AppController.getInstance().showInterstitial(false)) {
                if (!StorageUtils.isExternalStorageMounted()) {
                    ToastUtils.show(this.host, this.host.getString(StringIds2.storageUnavailable));
                    return;
                }
                androidx.fragment.app.FragmentActivity activity = this.host;
                if (!MediaFileUtils.ensureStorageDirectory(activity)) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    return;
                }
                AppPreferences.setDebugMode(AppContext.get(), false);
                AppPreferences.setDarkTheme(AppContext.get(), false);
                AppPreferences.setSortIndex(AppContext.get(), -1);
                try {
                    resetRecorder();
                    Intent intent = new Intent(this.host, VideoEditActivity.class);
                    intent.putExtra(StringDecoder2.decode("", ""), true);
                    intent.putExtra(StringDecoder2.decode("", ""), true);
                    intent.putExtra(StringDecoder2.decode("", ""), z);
                    AppPreferences.setTipShown(AppContext.get(), true);
                    this.host.startActivity(intent);
                } catch (Exception e) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Like startVideoEditWithFlag with str added as a string extra; str is passed as given, with
     * no IoUtils check and no Uri conversion, unlike openVideo.
     */
    public void startVideoEditWithPath(boolean z, String str) {
        if (RecorderSettings.getInstance().isUseLowLatency()) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ToastUtils.show(this.host, AppContext.get().getResources().getString(StringIds2.editUnavailable));
        } else if (AppController.tryOpenResultOnStart(this.host)) {
        } else {
            if (!AppController.getInstance().showInterstitial(false)) {
                if (!StorageUtils.isExternalStorageMounted()) {
                    ToastUtils.show(this.host, this.host.getString(StringIds2.storageUnavailable));
                    return;
                }
                androidx.fragment.app.FragmentActivity activity = this.host;
                if (!MediaFileUtils.ensureStorageDirectory(activity)) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    return;
                }
                AppPreferences.setDebugMode(AppContext.get(), false);
                AppPreferences.setDarkTheme(AppContext.get(), false);
                AppPreferences.setSortIndex(AppContext.get(), -1);
                try {
                    resetRecorder();
                    Intent intent = new Intent(this.host, VideoEditActivity.class);
                    intent.putExtra(StringDecoder2.decode("", ""), true);
                    intent.putExtra(StringDecoder2.decode("", ""), true);
                    intent.putExtra(StringDecoder2.decode("", ""), str);
                    intent.putExtra(StringDecoder2.decode("", ""), z);
                    AppPreferences.setTipShown(AppContext.get(), true);
                    this.host.startActivity(intent);
                } catch (Exception e) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same gates and preferences as startVideoEditWithFlag, with only the two true boolean extras
     * and no caller value.
     */
    public void startVideoEditDefault() {
        if (RecorderSettings.getInstance().isUseLowLatency()) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ToastUtils.show(this.host, AppContext.get().getResources().getString(StringIds2.editUnavailable));
        } else if (AppController.tryOpenResultOnStart(this.host)) {
        } else {
            if (!AppController.getInstance().showInterstitial(false)) {
                if (!StorageUtils.isExternalStorageMounted()) {
                    ToastUtils.show(this.host, this.host.getString(StringIds2.storageUnavailable));
                    return;
                }
                androidx.fragment.app.FragmentActivity activity = this.host;
                if (!MediaFileUtils.ensureStorageDirectory(activity)) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    return;
                }
                AppPreferences.setDebugMode(AppContext.get(), false);
                AppPreferences.setDarkTheme(AppContext.get(), false);
                AppPreferences.setSortIndex(AppContext.get(), -1);
                try {
                    resetRecorder();
                    Intent intent = new Intent(this.host, VideoEditActivity.class);
                    intent.putExtra(StringDecoder2.decode("", ""), true);
                    intent.putExtra(StringDecoder2.decode("", ""), true);
                    AppPreferences.setTipShown(AppContext.get(), true);
                    this.host.startActivity(intent);
                } catch (Exception e) {
                    LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike the four entries above, this one skips showInterstitial, returns without a log line
     * when the storage directory check fails, and only prints exceptions.
     */
    public void startVideoEditWithSound(boolean z) {
        if (RecorderSettings.getInstance().isUseLowLatency()) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ToastUtils.show(this.host, AppContext.get().getResources().getString(StringIds2.editUnavailable));
        } else if (AppController.tryOpenResultOnStart(this.host)) {
        } else {
            if (!StorageUtils.isExternalStorageMounted()) {
                ToastUtils.show(this.host, this.host.getString(StringIds2.storageUnavailable));
                return;
            }
            androidx.fragment.app.FragmentActivity activity = this.host;
            if (!MediaFileUtils.ensureStorageDirectory(activity)) {
                return;
            }
            AppPreferences.setDebugMode(AppContext.get(), false);
            // This entry sets the dark-theme preference to true, where the other startVideoEdit
            // entries set it to false.
            AppPreferences.setDarkTheme(AppContext.get(), true);
            AppPreferences.setSortIndex(AppContext.get(), -1);
            try {
                resetRecorder();
                Intent intent = new Intent(this.host, VideoEditActivity.class);
                intent.putExtra(StringDecoder2.decode("", ""), true);
                intent.putExtra(StringDecoder2.decode("", ""), true);
                intent.putExtra(StringDecoder2.decode("", ""), z);
                AppPreferences.setTipShown(AppContext.get(), true);
                this.host.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as startVideoEditWithSound except that the dark-theme preference is set to false.
     */
    public void startVideoEditWithStatus(boolean z) {
        if (RecorderSettings.getInstance().isUseLowLatency()) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ToastUtils.show(this.host, AppContext.get().getResources().getString(StringIds2.editUnavailable));
        } else if (AppController.tryOpenResultOnStart(this.host)) {
        } else {
            if (!StorageUtils.isExternalStorageMounted()) {
                ToastUtils.show(this.host, this.host.getString(StringIds2.storageUnavailable));
                return;
            }
            androidx.fragment.app.FragmentActivity activity = this.host;
            if (!MediaFileUtils.ensureStorageDirectory(activity)) {
                return;
            }
            AppPreferences.setDebugMode(AppContext.get(), false);
            AppPreferences.setDarkTheme(AppContext.get(), false);
            AppPreferences.setSortIndex(AppContext.get(), -1);
            try {
                resetRecorder();
                Intent intent = new Intent(this.host, VideoEditActivity.class);
                intent.putExtra(StringDecoder2.decode("", ""), true);
                intent.putExtra(StringDecoder2.decode("", ""), true);
                intent.putExtra(StringDecoder2.decode("", ""), z);
                AppPreferences.setTipShown(AppContext.get(), true);
                this.host.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The main menu's time-tuner entry: the editor opened with the status flag (the one caller of it). */
    public void openTimeTuner(boolean z) {
        startVideoEditWithStatus(z);
    }

    /**
     * Besides storing the host for later calls, every call also runs resetApp(false, false) on
     * AppController.
     */
    public void setHost(androidx.fragment.app.FragmentActivity host) {
        this.host = host;
        AppController.getInstance().resetApp(false, false);
    }

    /**
     * Passes all arguments straight to AudioPlayActivity.launch with none of the gates used by the
     * editor entries.
     */
    public void playAudio(Activity activity, String str, String str2, long j, int i, boolean z) {
        AudioPlayActivity.launch(activity, str, str2, j, i, z);
    }

    /**
     * Like openVideoEditor with debug mode fixed to false; the intent also gets a third boolean
     * extra, true, between the two false ones.
     */
    public void openVideoFromPath(Context context, String str, boolean z) {
        Intent intent;
        if (!IoUtils.isValidPath(str, false)) {
            ToastUtils.show(context, AppContext.get().getResources().getString(StringIds2.fileOpenFailed));
        } else if (RecorderSettings.getInstance().isUseLowLatency()) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ToastUtils.show(context, AppContext.get().getResources().getString(StringIds2.editUnavailable));
        } else {
            Bounds.dirty = false;
            if (!AppController.getInstance().isSubscribed()) {
                return;
            }
            AppController.getInstance().resetApp(true, false);
            // Same short-circuit as openVideoEditor: z true skips tryOpenResultOnStart, and a
            // shown interstitial returns before anything is reset or launched.
            if (z || !AppController.tryOpenResultOnStart(context)) {
                if (AppController.getInstance().showInterstitial(false)) {
                    return;
                }
                // resetAppData runs only on the z path, after both interstitial and result checks
                // have let the call through.
                if (z) {
                    AppController.getInstance().resetAppData();
                }
                try {
                    Uri fileUri = PathUtils.getFileUri(context, str);
                    AppController.getInstance().releaseAd();
                    float textScale = AppPreferences.getTextScale(context);
                    TrackTimeline.getInstance(context).applyZoom(textScale);
                    AppPreferences.setProfileId(context, -1);
                    AppPreferences.setSortIndex(context, -1);
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(StringDecoder2.decode("", ""), fileUri.toString());
                    intent.putExtra(StringDecoder2.decode("", ""), fileUri.toString());
                    intent.putExtra(StringDecoder2.decode("", ""), false);
                    intent.putExtra(StringDecoder2.decode("", ""), true);
                    intent.putExtra(StringDecoder2.decode("", ""), false);
                    intent.putExtra(StringDecoder2.decode("", ""), (byte) 3);
                    ArrayList arrayList = new ArrayList(1);
                    arrayList.add(fileUri.toString());
                    AppPreferences.setTipShown(context, true);
                    AppPreferences.setDebugMode(context, false);
                    AppPreferences.setDarkTheme(AppContext.get(), false);
                    intent.putStringArrayListExtra(StringDecoder2.decode("", ""), arrayList);
                    intent.setClass(context, VideoEditActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(context, AppContext.get().getResources().getString(StringIds2.fileOpenFailed));
                }
            }
        }
    }

    /**
     * Host-based file entry: tryOpenResultOnStart is always consulted, there are no storage
     * checks, no NEW_TASK flag or list extra is used, dark theme is set to true, and a failure is
     * only printed, with no toast.
     */
    public void openVideo(String str) {
        if (!IoUtils.isValidPath(str, false)) {
            ToastUtils.show(this.host, AppContext.get().getResources().getString(StringIds2.fileOpenFailed));
        } else if (RecorderSettings.getInstance().isUseLowLatency()) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ToastUtils.show(this.host, AppContext.get().getResources().getString(StringIds2.editUnavailable));
        } else {
            // As in openVideoEditor, the flag is cleared before the subscription gate can return.
            Bounds.dirty = false;
            if (!AppController.getInstance().isSubscribed()) {
                return;
            }
            AppController.getInstance().resetApp(true, false);
            if (AppController.tryOpenResultOnStart(this.host)) {
            } else {
                if (!AppController.getInstance().showInterstitial(false)) {
                    AppPreferences.setDebugMode(AppContext.get(), false);
                    // The preferences are written before the Uri is built, so they change even if
                    // getFileUri then throws.
                    AppPreferences.setDarkTheme(AppContext.get(), true);
                    AppPreferences.setSortIndex(AppContext.get(), -1);
                    try {
                        Uri fileUri = PathUtils.getFileUri(this.host, str);
                        resetRecorder();
                        // Started from the host activity itself, so no FLAG_ACTIVITY_NEW_TASK is
                        // needed here.
                        Intent intent2 = new Intent(this.host, VideoEditActivity.class);
                        intent2.putExtra(StringDecoder2.decode("", ""), fileUri.toString());
                        intent2.putExtra(StringDecoder2.decode("", ""), fileUri.toString());
                        intent2.putExtra(StringDecoder2.decode("", ""), false);
                        intent2.putExtra(StringDecoder2.decode("", ""), true);
                        intent2.putExtra(StringDecoder2.decode("", ""), (byte) 3);
                        AppPreferences.setTipShown(AppContext.get(), true);
                        this.host.startActivity(intent2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
