/*
 * Quick Settings tile that starts or stops screen recording. A click is debounced, the tile's copy
 * of the recording flags is refreshed from RecorderSettings, and the muted flag then picks the
 * stop path or the start path. On API 31 and up both paths are handed to NotificationActivity
 * through an intent action, while older versions run the permission checks and launches from the
 * service itself. The tile's look is redrawn when the tile is added and whenever a PlaybackState
 * event arrives on the EventBus, which the service subscribes to from onCreate until onDestroy.
 */
package com.milelia.screenrecorder.home.service.tileservices;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.google.android.gms.ads.event.CoreEvent;
import com.milelia.screenrecorder.home.receiver.CustomReceiver;
import com.milelia.screenrecorder.home.receiver.NotificationActivity;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.QuickSettingsLauncher;
import unnamed.TileActivityLauncher;
import unnamed.QsTileHelper;
import unnamed.PlaybackState;
import unnamed.SettingsOverlay;
import unnamed.ErrorReporter;
import unnamed.Launcher;
import unnamed.AnalyticsReporter;
import unnamed.LogUtils;
import unnamed.RecorderSettings;
import unnamed.ResourceIds4;
import unnamed.StringDecoder2;
import unnamed.Notifier;
import unnamed.NotificationHelper2;
import unnamed.AudioSource;
import unnamed.PermissionHelper;
import unnamed.CapturePermission;
import unnamed.AppContext;
import unnamed.RecordingState;

@TargetApi(Build.VERSION_CODES.N)
public class RecordQuickSettingService extends TileService {

    private static final String tag = StringDecoder2.decode("", "");


    /**
     * Set at the end of a non-debug click in onClick; any click less than 1000 ms after it is
     * dropped.
     */
    private long lastClickTime;

    /**
     * Stamped when the tile issues a start; in debug mode a stop is allowed only once more than
     * 1000 ms have passed since then.
     */
    private long lastStartTime;

    /**
     * Flags that drive the tile: muted chooses stop over start in onClick, and muted without
     * looping is the only combination shown as active. EventBus events replace the whole object,
     * and syncRecordingState overwrites its fields.
     */
    private PlaybackState recordingState = new PlaybackState(false, false);


    /**
     * Returns true outright when the audio source is MUTE; for any other source the result depends
     * only on whether one runtime permission is granted. startRecordingFlow uses it as the
     * go-ahead in silent mode.
     */
    private boolean isRecording() {
        if (RecordingState.getInstance().getAudioSource() == AudioSource.MUTE) {
            return true;
        } else {
            return PermissionHelper.isPermissionGranted(AppContext.get(),
                    StringDecoder2.decode("", ""));
        }
    }


    private boolean hasNoContext() {
        return AppContext.get() == null;
    }


    /**
     * The flags are refreshed before the muted check so that the check sees the stored state. When
     * muted, it dispatches through ErrorReporter; it never redraws the tile.
     */
    private void notifyRecordingStatus() {
        syncRecordingState();

        if (hasNoContext()) {
            return;
        }

        if (recordingState.getMuted()) {
            ErrorReporter.getInstance().dispatch(this,
                    StringDecoder2.decode("",
                    ""));
        }
    }

    /**
     * SettingsOverlay is shown in place only when capture permission is granted and
     * RecorderSettings is not restarting. Otherwise it navigates to a route, with
     * FLAG_ACTIVITY_NEW_TASK because a service is not an activity context.
     */
    private void launchMainScreen() {

        if (CapturePermission.getInstance().isGranted(AppContext.get())
                && !RecorderSettings.getInstance().isRestarting()) {
            new SettingsOverlay(AppContext.get()).show();
        } else {
            Notifier.getInstance().build(StringDecoder2.decode("",
                    "")).withAction(StringDecoder2.decode("",
                    "")).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
        }
    }


    private void startActivityFromTile(Intent intent) {
        // Android 14+ starts the activity from a tile through a PendingIntent
        if (Build.VERSION.SDK_INT >= 34) {
            // The request code is a random int from 0 to 9998, and FLAG_UPDATE_CURRENT makes an
            // existing matching PendingIntent take this intent's extras. Launch exceptions are
            // printed and swallowed.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, (int) (Math.random() * 9999), intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                QuickSettingsLauncher.launchActivity(this, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TileActivityLauncher.startActivityFromTile(this, intent);
        }
    }


    /**
     * The enabled flag is set before any check, so it stays set even when a check redirects.
     * Missing required permissions navigate with int value 1. In silent mode, a false isRecording
     * navigates with value 10 and a true one starts through Launcher. Outside silent mode it falls
     * back to launchMainScreen.
     */
    private void startRecordingFlow() {
        RecordingState.getInstance().setEnabled(true);

        if (!PermissionHelper.hasRequiredPermissions(AppContext.get())) {
            Notifier.getInstance().build(StringDecoder2.decode("",
                    ""))
                    .withInt(StringDecoder2.decode("",
                    ""), 1).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            return;
        }

        if (RecorderSettings.getInstance().isSilentMode()) {
            if (!isRecording()) {
                Notifier.getInstance().build(StringDecoder2.decode("",
                        ""))
                        .withInt(StringDecoder2.decode("",
                        ""), 10).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                return;
            }
            Launcher.INSTANCE.start(this);
        } else {
            launchMainScreen();
        }
    }


    private void startRecordingFromTile() {
        CoreEvent.a(StringDecoder2.decode("", ""));
        LogUtils.logMessage(StringDecoder2.decode("", ""));
        AnalyticsReporter.onSessionStarted(StringDecoder2.decode("", ""));
        NotificationHelper2.getInstance().post(StringDecoder2.decode("", ""));
        // SDK_INT > 30 means API 31 and up, where the start goes through NotificationActivity; API
        // 30 and below run startRecordingFlow directly.
        if (Build.VERSION.SDK_INT > 30) {
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.setAction(StringDecoder2.decode("", ""));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityFromTile(intent);
        } else {
            startRecordingFlow();
        }

    }


    private void sendRecordingRequest() {
        if (AppContext.get() == null) {
            return;
        }

        ErrorReporter.getInstance().dispatch(AppContext.get(),
                StringDecoder2.decode("",
                ""));


    }


    private void stopRecordingFromTile() {
        CoreEvent.a(StringDecoder2.decode("", ""));
        AnalyticsReporter.logEventWithSession(StringDecoder2.decode("", ""), "");
        AnalyticsReporter.logEvent(StringDecoder2.decode("", ""));
        // The stored result code is reset to 0 before routing the stop to NotificationActivity
        // (API 31+) or to sendRecordingRequest.
        RecordingState.getInstance().setResultCode(0);
        if (Build.VERSION.SDK_INT > 30) {
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.setAction(StringDecoder2.decode("", ""));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityFromTile(intent);
        } else {
            sendRecordingRequest();
        }

    }


    /**
     * A missing context or a null stored PlaybackState leaves the local flags unchanged.
     */
    private void syncRecordingState() {
        if (AppContext.get() == null) {
            return;
        }

        PlaybackState state = RecorderSettings.getInstance().getPlaybackState();
        if (state == null) {
            return;
        }

        recordingState.setMuted(state.getMuted());

        recordingState.setLooping(state.getLooping());
    }


    /**
     * A null tile skips everything. Subtitles exist only from API 29 (Q), so older versions get
     * just the content description. updateTile must come last to push the changes.
     */
    private void updateTileUi() {
        Tile tile = QsTileHelper.getTile(this);
        if (tile == null) {
            return;
        }

        if (recordingState.getMuted()) {
            if (!recordingState.getLooping()) {
                tile.setState(Tile.STATE_ACTIVE);
                tile.setContentDescription(getString(ResourceIds4.TILE_RECORDING));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    tile.setSubtitle(getString(ResourceIds4.TILE_RECORDING));
                }
            } else {
                tile.setState(Tile.STATE_INACTIVE);
                tile.setContentDescription(getString(ResourceIds4.TILE_IDLE));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    tile.setSubtitle(getString(ResourceIds4.TILE_IDLE));
                }
            }
        } else {
            tile.setState(Tile.STATE_INACTIVE);
            tile.setContentDescription(getString(ResourceIds4.TILE_IDLE));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tile.setSubtitle(getString(ResourceIds4.TILE_IDLE));
            }
        }

        tile.updateTile();
    }


    @Override
    public void onStartListening() {
        notifyRecordingStatus();
    }

    @Override
    public void onStopListening() {

    }

    @Override
    public void onTileAdded() {
        syncRecordingState();

        updateTileUi();
    }

    @Override
    public void onClick() {

        if (hasNoContext()) {
            Notifier.getInstance().build(StringDecoder2.decode("",
                    "")).withString(StringDecoder2.decode("",
                    ""), StringDecoder2.decode("",
                    "")).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            return;
        }

        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));

        RecorderSettings.getInstance().setTrackTouches(false);

        CustomReceiver.collapseStatusBar(AppContext.get());

        // Debounce example: with lastClickTime at 5000, a click at 5600 gives 600 < 1000 and is
        // ignored, while a click at 6200 goes through. The log, touch setting and collapse above
        // still run for an ignored click.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return;
        }

        syncRecordingState();

        // In debug mode the tile can only stop. A stop needs the muted flag and more than 1000 ms
        // since the last start, and it also turns debug mode off.
        if (RecorderSettings.getInstance().isDebugMode()) {
            if (System.currentTimeMillis() - lastStartTime > 1000) {
                if (recordingState.getMuted()) {
                    RecorderSettings.getInstance().setDebugMode(false);
                    stopRecordingFromTile();
                }
            }
            return;
        } else {
            if (recordingState.getMuted()) {
                stopRecordingFromTile();
            } else {
                startRecordingFromTile();
                lastStartTime = System.currentTimeMillis();
            }
        }

        lastClickTime = now;
    }

    @Override
    public void onTileRemoved() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The isRegistered check avoids a second register call, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread. The posted object itself becomes recordingState, so later
     * syncRecordingState calls write into it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRecordingState(PlaybackState state) {
        recordingState = state;
        updateTileUi();
    }


}
