/*
 * Sets up each activity that extends it. onCreate pushes the activity onto a shared stack, starts
 * logging, turns off forced dark, paints the status bar black, fills in a default save folder for
 * video editing, attaches size listeners by screen type and registers for events. A lifecycle
 * observer forwards each stage to LifecycleEvents, and on create it applies system UI flags and
 * asks for notch info, which is only logged. The flags are reapplied whenever focus returns. Event
 * registration is redone in onStart and dropped in onStop. exitApp kills any other app process,
 * clears shared stores and relaunches in a cleared task, while getResources reapplies the locale
 * on every call.
 */
package com.milelia.screenrecorder.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.milelia.screenrecorder.ps.ImageEditActivity;
import com.milelia.screenrecorder.video.utils.AbstractClickWrapper;

import java.util.List;

import unnamed.ActivityCleanup;
import unnamed.EventBus4;
import androidx.lifecycle.LifecycleOwner;
import unnamed.ActivityStackManager;
import unnamed.AppContextHolder;
import unnamed.AppPreferences;
import unnamed.DeviceCompat;
import unnamed.DeviceInfo3;
import unnamed.EventBusManager;
import unnamed.FileCheckHelper;
import unnamed.GraphicsItemStore;
import unnamed.HostActivity;
import unnamed.ImageSizeListener;
import androidx.lifecycle.DefaultLifecycleObserver;
import unnamed.LifecycleEvents;
import unnamed.LocaleHelper;
import unnamed.Logger3;
import unnamed.MediaFileUtils;
import unnamed.NotchSupport;
import unnamed.Notifier;
import unnamed.PageExporter;
import unnamed.PermissionChecker;
import unnamed.ProcessRestarter;
import unnamed.ServiceManager;
import unnamed.SettingsStore;
import unnamed.StringDecoder2;
import unnamed.VideoSizeListener;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends HostActivity implements PermissionChecker.Callback, NotchSupport.NotchResultListener {

    /**
     * Decoded once per instance and used as the tag for every log line in this class.
     */
    protected final String logTag = StringDecoder2.decode("", "");
    protected boolean initialized = false;
    protected EventBus4 windowHelper = EventBus4.getInstance();

    /**
     * Obtained in onCreate; onStart and onStop register and unregister this activity with it.
     */
    protected EventBusManager lifecycleTracker;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getDecorView forces the window's decor to be created before the context holder and the
        // super call run.
        getWindow().getDecorView();
        AppContextHolder.initContext(this);
        super.onCreate(savedInstanceState);

        ActivityStackManager.getInstance().pushActivity(this);

        Logger3.init(MediaFileUtils.getExportDirectory(this), StringDecoder2.decode("", ""));
        MediaFileUtils.setAnimatorDurationScale();
        MediaFileUtils.setActivityForceDark(this, false);
        // Only where supported, the window draws its own system bar background, so the opaque
        // black colour takes effect.
        if (DeviceCompat.supportsStatusBarColor()) {
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(0xFF000000);
        }
        // Both helpers test the concrete subclass with instanceof, so their effect depends on
        // which screen this is.
        initDefaultPath();
        initBackgroundTasks();
        getLifecycle().addObserver(lifecycleListener);
        lifecycleTracker = EventBusManager.getInstance();
        lifecycleTracker.register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initDefaultPath() {
        String exportDir = AppPreferences.getSaveDir(this);
        // Only fills in a missing save folder and never overwrites a stored one. Only
        // VideoEditActivity supplies a default, so other screens leave the folder empty.
        if (TextUtils.isEmpty(exportDir)) {
            String dir = this instanceof VideoEditActivity
                    ? FileCheckHelper.getDefaultDir(this)
                    : null;
            if (!TextUtils.isEmpty(dir)) {
                AppPreferences.setSaveDir(this, dir);
            }
        }
    }

    private void initBackgroundTasks() {
        ServiceManager sm = ServiceManager.getInstance(this);
        // Image editing gets an image size listener and video editing a video size listener; any
        // other screen adds none.
        if (this instanceof ImageEditActivity) {
            sm.addListener(new ImageSizeListener(this, true));
        } else if (this instanceof com.milelia.screenrecorder.video.VideoEditActivity) {
            sm.addListener(new VideoSizeListener(this, true));
        }
        // The static cached size is measured only while it is non-positive, then reused by later
        // activities.
        if (DeviceInfo3.cachedSize <= 0) {
            DeviceInfo3.cachedSize = DeviceInfo3.measureSize(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs are flushed every time the activity leaves the foreground.
        Logger3.flush(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplied on each focus gain, without asking for notch info again.
        if (hasFocus) {
            updateDisplayState(false);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is repeated on every start and undone on every stop, so after the first
        // stop events arrive only between start and stop.
        lifecycleTracker.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleTracker.unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCleanup.cleanup(this);
        // onExitCleanup is a subclass hook; exitApp also calls it, so it can run more than once
        // for one activity.
        onExitCleanup();
    }

    @Override
    public void onResult(NotchSupport.NotchInfo notchInfo) {
        String msg = StringDecoder2.decode("", "")
                + notchInfo.hasNotch + StringDecoder2.decode("", "")
                + notchInfo.maxNotchHeight();
        Logger3.debug(logTag, msg);
    }

    private void updateDisplayState(boolean forceUpdate) {
        // Returns early for BaseVideoActivity subclasses, so neither the flags nor the notch
        // request apply to them.
        if (this instanceof BaseVideoActivity) {
            return;
        }
        windowHelper.applySystemUiFlags(this, 4098);
        if (forceUpdate) {
            // Only the lifecycle create event passes true, so notch info is requested once, and
            // the answer reaches onResult.
            windowHelper.requestNotchInfo(this, this);
        }
    }

    private final DefaultLifecycleObserver lifecycleListener = new DefaultLifecycleObserver() {
        @Override
        public void onStart(LifecycleOwner owner) {
            // Each stage is forwarded with the observer itself and the owner.
            LifecycleEvents.onStart(this, owner);
        }

        @Override
        public void onResume(LifecycleOwner owner) {
            LifecycleEvents.onResume(this, owner);
        }

        @Override
        public void onPause(LifecycleOwner owner) {
            LifecycleEvents.onPause(this, owner);
        }

        @Override
        public void onStop(LifecycleOwner owner) {
            LifecycleEvents.onStop(this, owner);
        }

        @Override
        public void onDestroy(LifecycleOwner owner) {
            LifecycleEvents.onDestroy(this, owner);
        }

        @Override
        public void onCreate(LifecycleOwner owner) {
            updateDisplayState(true);
        }
    };

    @Subscribe
    public void onEvent(Object data) {
    }

    protected void onPrimaryAction() {
    }

    protected void onSecondaryAction() {
    }

    protected void onTertiaryAction() {
    }

    /**
     * The default of true makes every click-wrapper callback exit the app; a subclass returning
     * false uses the action hooks instead.
     */
    protected boolean shouldExitDirectly() {
        return true;
    }

    protected void restoreDefaults() {
        // Only clears the pending flag; nothing else is restored here.
        boolean flag = AppPreferences.isRestorePending(this);
        if (flag) {
            AppPreferences.setRestorePending(this, false);
        }
    }

    public void onExitCleanup() {
    }

    /**
     * what and token are used only in onPause, where they are forwarded to handleClickTarget.
     */
    protected AbstractClickWrapper createClickWrapper(final int what, final String token) {
        return new AbstractClickWrapper() {
            @Override
            public void onStart() {
                super.onStart();
                if (shouldExitDirectly()) exitApp();
                else onPrimaryAction();
            }

            @Override
            public void onResume() {
                super.onResume();
                if (shouldExitDirectly()) exitApp();
                else onSecondaryAction();
            }

            @Override
            public void onPause() {
                super.onPause();
                if (shouldExitDirectly()) exitApp();
                else onTertiaryAction();
                // This still runs after exitApp because there is no return; the target is handled
                // only when the first value is non-empty.
                String p1 = getValue(StringDecoder2.decode("", ""));
                String p2 = getValue(StringDecoder2.decode("", ""));
                if (p1 != null && p1.length() > 0) {
                    MediaFileUtils.handleClickTarget(BaseActivity.this, null, p1, p2, token, what);
                }
            }
        };
    }

    protected boolean isCompatibilityMode() {
        // True if either stored flag is set.
        return SettingsStore.isCompatibilityFlagSet(this) || SettingsStore.isFallbackFlagSet(this);
    }

    @TargetApi(11)
    protected void killOtherInstances() {
        int prev = SettingsStore.getLastPid(this);
        // The stored pid is replaced by -100 before any kill, so a later call reads a non-positive
        // value and does nothing.
        SettingsStore.setLastPid(this, -100);
        Logger3.debug(logTag, StringDecoder2.decode("", "") + prev);
        // Example: a stored 1234 while this process is 5678 kills 1234 and then restarts through
        // ProcessRestarter; a stored value of zero or less, or equal to this pid, does neither.
        if (prev > 0 && prev != android.os.Process.myPid()) {
            try {
                Logger3.debug(logTag, StringDecoder2.decode("", "") + android.os.Process.myPid());
                android.os.Process.killProcess(prev);
            } catch (Exception e) {
                // A failed kill is printed, and the restart below still runs.
                e.printStackTrace();
            }
            new ProcessRestarter().restart(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to PermissionChecker with this activity as the callback, which leads to the
        // granted and denied log methods below.
        PermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger3.info(logTag, StringDecoder2.decode("", "") + requestCode + StringDecoder2.decode("", "") + perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger3.info(logTag, StringDecoder2.decode("", "") + requestCode + StringDecoder2.decode("", "") + perms);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void exitApp() {
        Logger3.debug(logTag, StringDecoder2.decode("", ""));
        // Other processes are killed first; then the hook runs, the shared stores are cleared, the
        // scale is reset to 1.0, and a fresh cleared task opens before this activity finishes.
        killOtherInstances();
        onExitCleanup();
        ServiceManager.getInstance(this).clear();
        GraphicsItemStore.getInstance(this).clear();
        PageExporter.getInstance(this).stop();
        AppPreferences.setScale(this, 1.0f);
        Notifier.getInstance().build(StringDecoder2.decode("", "")).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigate();
        finish();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Runs on every call, so LocaleHelper reapplies its locale before each resource lookup.
        LocaleHelper.applyLocale(res, null);
        return res;
    }
}
