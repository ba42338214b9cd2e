/*
 * Runs a video export for one MediaItem on the shared VideoEngine and reports progress, storage
 * shortage, errors and the finished result to a PlaybackCallback. When the isHapticOn preference
 * is set, the constructor resumes an earlier job: it starts the engine if the engine's status is
 * -100, and otherwise treats that status as a progress value. Without the preference, it exports
 * from the source item and opens the engine. Positive progress leads to a background probe of the
 * output file and one completion callback, while failures and onPause release the engine.
 * messageShown survives recreation through saveState and restoreState.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;

import java.util.Collections;

public class VideoPlaybackController implements VideoProcessClient.ProcessListener {
    private static final String TAG = StringDecoder2.a("", "");

    private boolean finished = false;
    private boolean paused = false;
    private boolean messageShown = false;
    /**
     * autoStart is set only on the resume path and lets onNotify turn an arg1 of 3 into a positive
     * progress report.
     */
    private boolean autoStart;

    private Context context;
    private PlaybackCallback callback;
    private MediaItem editInfo;
    private VideoEngine player;
    private ExportConfig fileInfo;

    public VideoPlaybackController(Context context, MediaItem mediaItem, PlaybackCallback callback) {
        this.context = context;
        this.callback = callback;
        this.editInfo = copyEditInfo(mediaItem);
        this.player = VideoEngine.getInstance();

        if (AppPreferences.isHapticOn(context)) {
            AppPreferences.setWifiOnly(context, false);
            autoStart = true;

            int status = player.getStatus();
            Logger3.debug(StringDecoder2.a("", ""),
                    StringDecoder2.a("", "") + status);

            // -100 is the only status that starts the engine again. Any other status, including 0
            // or a negative error, goes straight to onProgress with the saved profile as fileInfo.
            if (status == -100) {
                startPlayback();
            } else {
                Logger3.debug(StringDecoder2.a("", ""),
                        StringDecoder2.a("", "") + status);
                fileInfo = AppPreferences.getProfile(context);
                onProgress(status);
            }

        } else {
            startFromSource();
        }
    }

    /**
     * Stops the shared video engine.
     */
    public static void stopPlayer(Context context) {
        VideoEngine.getInstance().stop();
    }

    /**
     * Check whether the controller can start playback.
     */
    public static boolean canStart(Context ctx) {
        if (!AppPreferences.isHapticOn(ctx)) {
            return false;
        }

        int status = VideoEngine.getInstance().getStatus();
        // Without a saved profile there is nothing to resume, so the setWifiOnly flag is cleared
        // and the method returns false.
        if (AppPreferences.getProfile(ctx) == null) {
            AppPreferences.setWifiOnly(ctx, false);
            return false;
        }

        // Status -100 or 5 returns true. Status 0 clears the flag and returns false without a
        // message, and -2 does the same but also logs the error message.
        if (status == -100 || status > 0) {
            Logger3.debug(TAG, StringDecoder2.a("", ""));
            return true;
        }

        AppPreferences.setWifiOnly(ctx, false);
        showErrorIfNegative(ctx, status);
        return false;
    }

    /**
     * Stops preview and releases underlying resources.
     */
    private void releaseResources() {
        // Stops the engine before detaching and releasing it, then deletes the two work files
        // under fileInfo.workPath.
        player.stop();
        detachPlayer();
        clearCache();
    }

    /**
     * showErrorMessageOnce, showStatusMessageOnce and showPlayingMessage share messageShown, so
     * once any of them logs, none logs again until resetMessageFlag clears the flag.
     */
    private void showErrorMessageOnce() {
        if (!messageShown) {
            LogUtils2.logTagged(
                    context,
                    StringDecoder2.a("", ""),
                    StringDecoder2.a("", "")
            );
            messageShown = true;
        }
    }

    private static void showErrorIfNegative(Context ctx, int status) {
        if (status < 0) {
            LogUtils2.logTagged(
                    ctx,
                    StringDecoder2.a("", ""),
                    StringDecoder2.a("", "")
            );
        }
    }

    private void resetMessageFlag() {
        messageShown = false;
        LogUtils2.logTagged(
                context,
                StringDecoder2.a("", ""),
                StringDecoder2.a("", "")
        );
    }

    private void showStatusMessageOnce() {
        if (!messageShown) {
            LogUtils2.logTagged(
                    context,
                    StringDecoder2.a("", ""),
                    StringDecoder2.a("", "")
            );
            messageShown = true;
        }
    }

    private void reportError(Throwable t) {
        // Frees the engine and the work files before onError runs.
        releaseResources();
        callback.onError(t);
    }

    private void notifyFinished(VideoFileInfo info, boolean destroyed) {
        // Only the first call reaches the callback. Non-null info with destroyed false gives
        // onInfoReady with a MediaItem built from that info; any other combination gives onReady.
        if (finished)
            return;

        finished = true;

        if (info != null && !destroyed) {
            callback.onInfoReady(MediaItem.fromInfo(info));
        } else {
            callback.onReady();
        }
    }

    private boolean checkStorageSpace(VideoClip clip, int durationSec) {
        // The bitrate is the maximum over a one-clip list and is divided by 1000 before use; the
        // timeline duration is divided by 1000 and cast to int.
        int bitrateKb = VideoBitrateCalculator.maxBitrate(Collections.singletonList(clip), null);
        int durationMs = (int) (clip.getTimelineDuration() / 1000L);
        long requiredBytes = SpaceCalculator.estimateRequiredSpace(durationSec, bitrateKb / 1000, durationMs);

        String musicPath = MediaFileUtils.getMusicDirectory(context);
        // On a shortage, the callback receives the required byte count, and the free space is
        // logged in whole MiB; for example, 52,428,800 free bytes logs 50.
        if (!StorageUtils.hasEnoughSpace(musicPath, requiredBytes)) {
            callback.onStorageShortage(requiredBytes);
            long freeBytes = StorageUtils.getFreeBytes(musicPath);
            DebugLog3.logQuietPair(TAG,
                    StringDecoder2.a("", "") + requiredBytes +
                            StringDecoder2.a("", "") + (freeBytes / (1024 * 1024)) +
                            StringDecoder2.a("", ""));

            LogUtils2.logTagged(
                    context,
                    StringDecoder2.a("", ""),
                    StringDecoder2.a("", "")
            );
            return false;
        }
        return true;
    }

    private MediaItem copyEditInfo(MediaItem mediaItem) {
        // Builds a new MediaItem from the given one, sets a fixed priority and speed, and sets the
        // start time to 0 after commit. The result becomes editInfo for export and storage checks.
        MediaItem copy = new MediaItem(mediaItem);
        copy.setPriority(7);
        copy.setDuration(copy.getDuration());
        copy.setSpeed(1.01f);
        copy.commit();
        copy.setStartTime(0L);
        return copy;
    }

    private void clearCache() {
        if (fileInfo != null) {
            FileUtils3.deleteFile(
                    fileInfo.workPath +
                            StringDecoder2.a("", "")
            );
            FileUtils3.deleteFile(
                    fileInfo.workPath +
                            StringDecoder2.a("", "")
            );
        }
    }

    private void detachPlayer() {
        player.setListener(null);
        player.release();
    }

    private void loadInBackground(String cacheFile) {
        // The probe runs on the IO scheduler, and its result or error is handled on the scheduler
        // from MainScheduler.get().
        TaskChain
                .supply(() -> loadFileInfo(cacheFile))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.get())
                .subscribe(
                        info -> onLoadSuccess(cacheFile, info),
                        t -> onLoadError(cacheFile, t)
                );
    }

    private VideoFileInfo loadFileInfo(String filePath) {
        return VideoExporter.probeVideo(context, filePath);
    }

    private void onLoadSuccess(String filePath, VideoFileInfo info) {
        // A null probe result counts as a failure: resources are released and onError receives a
        // LoadException that names the file.
        if (info == null) {
            Logger3.debug(TAG,
                    StringDecoder2.a("", "")
                            + filePath);
            reportError(new LoadException(
                    StringDecoder2.a("", "")
                            + filePath
            ));
            LogUtils2.logTagged(
                    context,
                    StringDecoder2.a("", ""),
                    StringDecoder2.a("", "")
            );
            return;
        }

        // On success, the engine is stopped and detached without calling clearCache, and the
        // result is then delivered once through notifyFinished.
        player.stop();
        detachPlayer();
        notifyFinished(info, false);
        LogUtils2.logTagged(
                context,
                StringDecoder2.a("", ""),
                StringDecoder2.a("", "")
        );
    }

    private void onLoadError(String filePath, Throwable t) {
        Logger3.error(TAG,
                StringDecoder2.a("", "")
                        + filePath,
                t);
        reportError(t);
        LogUtils2.logTagged(
                context,
                StringDecoder2.a("", ""),
                StringDecoder2.a("", "")
        );
    }

    private void startPlayback() {
        ExportConfig params = AppPreferences.getProfile(context);
        fileInfo = params;

        int videoWidth = params.width;
        long durationMs = params.durationMs;

        // The stored duration is divided by 1,000,000 to give the durationSec value, so 12,500,000
        // gives 12. A storage shortage returns here without starting the engine.
        if (!checkStorageSpace(editInfo, (int) (durationMs / 1000000L))) {
            return;
        }

        player.setListener(this);
        player.start();
        Logger3.debug(TAG,
                StringDecoder2.a("", ""));
    }

    private void startFromSource() {
        ExportConfig exportResult = VideoExporter.exportVideo(context, editInfo);
        LogUtils2.logTagged(
                context,
                StringDecoder2.a("", ""),
                StringDecoder2.a("", "")
        );

        if (exportResult == null) {
            onProgress(-1);
            return;
        }

        long durationMs = exportResult.durationMs;
        int durationSec = (int) (durationMs / 1000000L);
        if (!checkStorageSpace(editInfo, durationSec)) {
            return;
        }

        AppPreferences.setProfile(context, exportResult);
        this.fileInfo = exportResult;

        player.open(exportResult, this);
        DebugLog3.logQuietPair(TAG,
                StringDecoder2.a("", "") + exportResult.width +
                        StringDecoder2.a("", "") + exportResult.height +
                        StringDecoder2.a("", "") + exportResult.outputPath);
    }

    private void showPlayingMessage(boolean destroyed) {
        if (!messageShown) {
            messageShown = true;
            LogUtils2.logTagged(
                    context,
                    StringDecoder2.a("", ""),
                    StringDecoder2.a(destroyed
                                    ? ""
                                    : "",
                            destroyed
                                    ? ""
                                    : ""
                    )
            );
        }
    }


    @Override
    public void onDisconnected() {
        Logger3.debug(TAG,
                StringDecoder2.a("", ""));
    }

    @Override
    public void onProgress(int progress) {
        // Every progress report first deletes the work files, whatever its value.
        clearCache();

        // A negative value is an error and 0 only logs; any positive value starts the background
        // probe of fileInfo.outputPath.
        if (progress < 0) {
            showErrorMessageOnce();
            reportError(new LoadException(
                    StringDecoder2.a("", "")
                            + progress
            ));
        } else if (progress == 0) {
            Logger3.debug(TAG,
                    StringDecoder2.a("", ""));
        } else {
            showStatusMessageOnce();
            Logger3.debug(TAG,
                    StringDecoder2.a("", "") +
                            progress +
                            StringDecoder2.a("", "") +
                            StackTraces.stackTraceToString(new Exception())
            );

            // fileInfo must be set here; the paths shown assign it before calling onProgress or
            // registering this listener.
            loadInBackground(fileInfo.outputPath);
        }
    }

    @Override
    public void onNotify(int arg1, int arg2) {
        Logger3.debug(TAG,
                StringDecoder2.a("", "") + arg1 +
                        StringDecoder2.a("", "") + arg2
        );

        // Negative values are raised to 0 and the rest are divided by 100, so an arg2 of 45
        // reports 0.45 and -3 reports 0.
        int progress = Math.max(0, arg2);
        callback.onProgress(progress / 100f);

        // On the resume path, an arg1 of 3 is handled as a positive progress, which starts the
        // probe of the output file.
        if (autoStart && arg1 == 3) {
            onProgress(1);
        }
    }

    @Override
    public void onConnected(int pid) {
        Logger3.debug(TAG,
                StringDecoder2.a("", "") + pid);
    }

    public void onPause(boolean removed) {
        Logger3.debug(TAG,
                StringDecoder2.a("", "") + removed);

        if (paused || finished) {
            return;
        }

        // Without removal, the setWifiOnly flag is set and the engine is detached but not stopped,
        // and finished stays false. With removal, everything is released and onReady is sent.
        if (!removed) {
            AppPreferences.setWifiOnly(context, true);
            detachPlayer();
            return;
        }

        paused = true;
        releaseResources();
        showPlayingMessage(removed);
        notifyFinished(null, true);
    }

    public void restoreState(Bundle savedInstanceState) {
        messageShown =
                savedInstanceState.getBoolean(
                        StringDecoder2.a("", ""),
                        false
                );
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(StringDecoder2.a("", ""), messageShown);
    }

    public void resetPlayer() {
        resetPlayerState();
    }

    public void resetPlayerState() {
        // Stops the engine, reports progress 0 and exports again from editInfo; finished and
        // paused keep their values.
        player.stop();
        callback.onProgress(0f);
        startFromSource();
        Logger3.debug(TAG,
                StringDecoder2.a("", ""));
        resetMessageFlag();
    }

    /**
     * onReady and onInfoReady together fire at most once per controller, because finished is never
     * cleared; onError comes after resources are released.
     */
    public interface PlaybackCallback {
        void onError(Throwable t);

        void onReady();

        void onInfoReady(MediaItem info);

        void onProgress(float progress);

        void onStorageShortage(long requiredBytes);
    }
}
