/*
 * Holds one process-wide set of screen-recording options and session flags, reached through
 * getInstance. Most members are plain getters and setters over in-memory fields. A few values
 * (start and end time, session count, bit rate, permission check, max duration and the cached
 * flag) load from ProcessName or PrefsHelper2 while their field still holds its sentinel, and
 * their setters write back to storage. Screen-capture results pass through a CaptureStore:
 * postResult stores them, observeEvents and getCaptureEntry hand out entries, and resetProjection,
 * which scheduleReset can run later, drops them on API 34 and above.
 */
package unnamed;

import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class RecorderSettings {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile RecorderSettings instance;
    /**
     * Holds the latest pending capture result. postResult writes it, getLastIntent and
     * peekLastEvent read it, and resetProjection clears it on API 34 and above.
     */
    private final CaptureStore<PendingCapture> eventBus = new CaptureStore<>();
    /**
     * The same instance is kept for the object's lifetime. setConfig copies values into it, so
     * references taken from getConfig, getState or getPlaybackState stay current.
     */
    private PlaybackState config = new PlaybackState(
            false, false
    );
    private String baseName = "";
    private String videoFormat = "";
    private String audioFormat = "";
    /**
     * Stays -1 until setResultCode stores a code.
     */
    private int resultCode = -1;
    private String outputFormat = "";
    private String rtmpUrl = "";
    private boolean useAudio;
    private boolean cameraEnabled;
    private boolean micEnabled;
    private boolean unlimitedDuration;
    private boolean usingFrontCamera;
    private boolean highQuality;
    private boolean hardwareEncoder;
    private boolean adaptiveBitrate;
    private boolean useOverlay;
    private boolean showCameraPreview;
    private boolean hideStatusBar;
    private boolean hideFloatingButton;
    private boolean showNotification;
    private boolean keepScreenOn;
    private boolean recordingIndicator;
    private boolean showCountdown;
    private boolean showCountdownOverlay;
    private boolean stopOnLock;
    private boolean keepAlive;
    private boolean restartOnError;
    private boolean muteMic;
    private boolean muteOnStart;
    private boolean applyFilters;
    private boolean stopAfterRecording;
    private boolean trackTouches;
    private boolean useStereo;
    private boolean useCustomSize;
    private boolean useSystemAudio;
    private boolean useLowLatency;
    private boolean landscape;
    private boolean autoRotate = true;
    private boolean allowResize = true;
    private boolean showPreview = true;
    private RecordSession callback;
    private String outputPath;
    /**
     * volatile so a stop flag set on one thread is seen by others without locking.
     */
    volatile boolean isStopping;
    private String fileName = "";
    private Sizable outputConfig;
    private boolean skipPrompt = false;
    private boolean logEnabled = false;
    private boolean debugMode;
    private boolean trackingEnabled;
    /**
     * Not final, and getExtraArgs recreates it if it is ever null.
     */
    private List<String> extraArgs = new ArrayList<>();
    private boolean waitingForPermission;
    private MediaCodecInfo[] codecInfos;
    private String subtitle = "";
    private boolean enabled = true;
    private boolean isRestarting;
    /**
     * -1 means the stored count has not been read yet; getSessionCount loads it on first use.
     */
    private int sessionCount = -1;
    private MediaProjectionManager projectionManager;
    /**
     * A value of 0 or less makes getMaxDuration read the stored value.
     */
    private int maxDuration = -1;
    /**
     * 0 means not yet loaded; getBitRate reads the stored value while it stays 0.
     */
    private int bitRate = 0;
    /**
     * -1 until loaded or set. getStartTime reloads while the value is 0 or less, so a stored 0 is
     * read again on every call.
     */
    private long startTime = -1;
    /**
     * -1 until loaded or set. Unlike startTime, a loaded 0 counts as loaded because getEndTime
     * only checks for negative values.
     */
    private long endTime = -1;
    private boolean isPaused;
    private boolean permissionChecked;
    private boolean autoStart;
    private MediaProjection resultProjection;
    private MediaProjection mediaProjection;
    /**
     * A soft reference, so the listener can be collected under memory pressure, after which
     * getCachedResult returns null.
     */
    private SoftReference<DismissListener> cachedResult;
    private boolean cachedFlag;
    private boolean useSystemUi;
    private boolean silentMode = false;
    public boolean rotatePreview;
    private RecorderSettings() {
    }

    public static RecorderSettings getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, ensures that when two threads both see null only one of them constructs.
        if (instance == null) {
            synchronized (RecorderSettings.class) {
                if (instance == null) {
                    instance = new RecorderSettings();
                }
            }
        }
        return instance;
    }

    private void resetProjection() {
        // mediaProjection is cleared on every call. The store and manager are cleared only on API
        // 34 and above.
        mediaProjection = null;
        if (Build.VERSION.SDK_INT >= 34) {
            eventBus.clear();
            projectionManager = null;
        }
    }

    public MediaProjection getResultProjection() {
        return resultProjection;
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    public void setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
    }

    public boolean isCachedFlag() {
        // While the flag is false, each call reads the stored value again with a default of true.
        // Once it is true it is returned without reading.
        if (!cachedFlag) {
            cachedFlag = PrefsHelper2.getBoolean2(StringDecoder2.decode(
                    "", ""), true);
        }
        return cachedFlag;
    }

    public void setRestarting(boolean restarting) {
        this.isRestarting = restarting;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public long getStartTime() {
        // The sentinel is 0 or less, so a stored 0 is reread each time. For example, a field of -1
        // loads the stored value, and a stored 5000 is then cached.
        if (startTime <= 0) {
            startTime = ProcessName.loadStartTime();
        }
        return startTime;
    }

    public void setCodecInfos(MediaCodecInfo[] infos) {
        this.codecInfos = infos;
    }

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    public List<String> getExtraArgs() {
        // Returns the live list, so changes made by a caller are seen by every later caller.
        if (extraArgs == null) {
            extraArgs = new ArrayList<>();
        }
        return extraArgs;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public void setResultProjection(MediaProjection resultProjection) {
        this.resultProjection = resultProjection;
    }

    public boolean isStoredFlag(String key) {
        // The decoded suffix is appended to key before the lookup. A null Boolean is mapped to
        // false so it is never unboxed.
        Boolean value = ProcessName.getBoolean(key + StringDecoder2.decode(
                "", ""), false);
        if (value == null) {
            return false;
        }
        return value;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        // Persists as well as caching, so the value survives a process restart through
        // ProcessName.
        ProcessName.saveEndTime(endTime);
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public void nextSession() {
        // Loads the count first; otherwise the -1 sentinel would be incremented to 0. A stored 3
        // becomes 4, and 4 is saved.
        getSessionCount();
        ProcessName.saveSessionCount(++sessionCount);
    }

    public void setCallback(RecordSession callback) {
        this.callback = callback;
    }

    public void setCachedFlag(boolean value) {
        this.cachedFlag = value;
        // Writes both the field and the stored preference, so isCachedFlag can stop rereading once
        // the value is true.
        PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), value);
    }

    public void markEndTime() {
        // Uses RemoteConfigHelper.getSessionTimeout as the end-time value and persists it through
        // setEndTime.
        setEndTime(RemoteConfigHelper.getSessionTimeout());
    }

    public void setUseSystemUi(boolean useSystemUi) {
        this.useSystemUi = useSystemUi;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        ProcessName.saveStartTime(startTime);
    }

    public void initStartTime() {
        // Only acts when no start time exists after loading, that is when getStartTime gives 0 or
        // less. It then stores RemoteConfigHelper.getLimit.
        if (getStartTime() > 0) {
            return;
        }
        setStartTime(RemoteConfigHelper.getLimit());
    }

    public void setSilentMode(boolean b) {
        this.silentMode = b;
    }

    public void setRotatePreview(boolean rotatePreview) {
        this.rotatePreview = rotatePreview;
    }

    public void postResult(int code, Intent intent) {
        // A null intent stores null, which wipes any earlier result and discards the code.
        eventBus.set(intent == null ? null : new PendingCapture(code, intent));
    }

    public void setHideStatusBar(boolean hideStatusBar) {
        this.hideStatusBar = hideStatusBar;
    }

    public void setUseOverlay(boolean useOverlay) {
        this.useOverlay = useOverlay;
    }

    public boolean isRecordingLong() {
        // Also triggers the lazy load. It is true only for start times above 1, so 0, 1 and the -1
        // sentinel all give false.
        return getStartTime() > 1;
    }

    public void setShowCountdownOverlay(boolean b) {
        this.showCountdownOverlay = b;
    }

    public void setMuteMic(boolean muteMic) {
        this.muteMic = muteMic;
    }

    public boolean isRestarting() {
        return isRestarting;
    }

    public void setStopping(boolean stopping) {
        isStopping = stopping;
    }

    public void setApplyFilters(boolean b) {
        this.applyFilters = b;
    }

    public boolean isSilentMode() {
        return silentMode;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isHideStatusBar() {
        return hideStatusBar;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isShowCountdownOverlay() {
        return showCountdownOverlay;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isStopping() {
        return isStopping;
    }

    public void setAllowResize(boolean allowResize) {
        this.allowResize = allowResize;
    }

    public void setConfig(PlaybackState config) {
        // Copies the three fields into the held object instead of replacing it. config must be
        // non-null.
        this.config.setMuted(config.getMuted());
        this.config.setLooping(config.getLooping());
        this.config.setPaused(config.getPaused());
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public boolean isAllowResize() {
        return allowResize;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public void setTrackTouches(boolean b) {
        this.trackTouches = b;
    }

    public boolean isStopOnLock() {
        return stopOnLock;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public boolean isHighQuality() {
        return highQuality;
    }

    public void resetPermissionCheck() {
        // Clears both the cached field and the stored value; otherwise isPermissionChecked would
        // read true back from storage.
        permissionChecked = false;
        ProcessName.clearPermissionChecked();
    }

    public boolean isTrackTouches() {
        return trackTouches;
    }

    public void setCachedResult(DismissListener result) {
        // Passing null clears the referent of any existing reference, so getCachedResult then
        // returns null.
        if (result != null) {
            cachedResult = new SoftReference<>(result);
        } else if (cachedResult != null) {
            cachedResult.clear();
        }
    }

    public boolean isSingleSession() {
        // True for counts of 0 or 1. It also loads the stored count on first use.
        return getSessionCount() <= 1;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setStopAfterRecording(boolean stopAfterRecording) {
        this.stopAfterRecording = stopAfterRecording;
    }

    public boolean isPermissionChecked() {
        // Like isCachedFlag, this rereads storage while false and stops reading once it is true.
        if (!permissionChecked) {
            permissionChecked = ProcessName.loadPermissionChecked();
        }
        return permissionChecked;
    }

    public void setUseSystemAudio(boolean useSystemAudio) {
        this.useSystemAudio = useSystemAudio;
    }

    public boolean isStopAfterRecording() {
        return stopAfterRecording;
    }

    public void setKeepScreenOn(boolean b) {
        this.keepScreenOn = b;
    }

    public boolean isUseSystemAudio() {
        return useSystemAudio;
    }

    public void scheduleReset(long delay) {
        // Passes resetProjection to the store's scheduler with the given delay, so projection
        // state is dropped later rather than now.
        eventBus.schedule(delay, this::resetProjection);
    }

    public void setUseLowLatency(boolean b) {
        this.useLowLatency = b;
    }


    public boolean isRecordingIndicator() {
        return recordingIndicator;
    }

    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    public CaptureStore.Entry<PendingCapture> observeEvents() {
        // Returns the same kind of entry as getCaptureEntry; both come from eventBus.handle().
        return eventBus.handle();
    }

    public boolean isUseLowLatency() {
        return useLowLatency;
    }

    public void setRecordingIndicator(boolean b) {
        this.recordingIndicator = b;
    }

    public MediaCodecInfo[] getCodecInfos() {
        return codecInfos;
    }

    public boolean isUseAudio() {
        return useAudio;
    }

    public void setHardwareEncoder(boolean hardwareEncoder) {
        this.hardwareEncoder = hardwareEncoder;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public void setUseAudio(boolean useAudio) {
        this.useAudio = useAudio;
    }

    public long getEndTime() {
        // Reloads only while the value is negative, so 0 is a valid cached end time.
        if (endTime < 0) {
            endTime = ProcessName.loadEndTime();
        }
        return endTime;
    }

    public boolean isHardwareEncoder() {
        return hardwareEncoder;
    }

    public void setShowCameraPreview(boolean showCameraPreview) {
        this.showCameraPreview = showCameraPreview;
    }

    public RecordSession getCallback() {
        return callback;
    }

    public boolean isAdaptiveBitrate() {
        return adaptiveBitrate;
    }

    public void setMicEnabled(boolean micEnabled) {
        this.micEnabled = micEnabled;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isShowCountdown() {
        return showCountdown;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public PlaybackState getConfig() {
        return config;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public void setUsingFrontCamera(boolean usingFrontCamera) {
        this.usingFrontCamera = usingFrontCamera;
    }

    public Sizable getOutputConfig() {
        return outputConfig;
    }

    public void setOutputConfig(Sizable outputConfig) {
        this.outputConfig = outputConfig;
    }

    public boolean isUnlimitedDuration() {
        return unlimitedDuration;
    }

    public void setProjectionManager(MediaProjectionManager projectionManager) {
        this.projectionManager = projectionManager;
    }

    public int getSessionCount() {
        // The sentinel is any negative value. nextSession depends on this load happening before it
        // increments.
        if (sessionCount < 0) {
            sessionCount = ProcessName.loadSessionCount();
        }
        return sessionCount;
    }

    public boolean isRestartOnError() {
        return restartOnError;
    }

    public void setAdaptiveBitrate(boolean adaptiveBitrate) {
        this.adaptiveBitrate = adaptiveBitrate;
    }

    public DismissListener getCachedResult() {
        // Returns null both when nothing was cached and when the soft reference has been cleared
        // or collected.
        if (cachedResult != null) return cachedResult.get();
        return null;
    }

    public boolean isMuteOnStart() {
        return muteOnStart;
    }

    public void setShowCountdown(boolean showCountdown) {
        this.showCountdown = showCountdown;
    }

    public String getBaseName() {
        return baseName;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled = cameraEnabled;
    }

    public int getMaxDuration() {
        // Reads the stored int while the cached value is 0 or less, so a stored 0 is read again on
        // every call.
        if (maxDuration <= 0) {
            maxDuration = PrefsHelper2.getInt2(StringDecoder2.decode(
                    "", ""));
        }
        return maxDuration;
    }

    public boolean isUseStereo() {
        return useStereo;
    }

    public void setUnlimitedDuration(boolean unlimitedDuration) {
        this.unlimitedDuration = unlimitedDuration;
    }

    public boolean isHideFloatingButton() {
        return hideFloatingButton;
    }

    public void setRestartOnError(boolean b) {
        this.restartOnError = b;
    }

    public Intent getLastIntent() {
        // Returns only the intent of the stored capture; the code is available through
        // peekLastEvent.
        PendingCapture event = eventBus.get();
        return event == null ? null : event.intent;
    }

    public boolean isWaitingForPermission() {
        return waitingForPermission;
    }

    public void setMuteOnStart(boolean muteOnStart) {
        this.muteOnStart = muteOnStart;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public boolean isShowCameraPreview() {
        return showCameraPreview;
    }

    public void setLandscape(boolean b) {
        this.landscape = b;
    }

    public boolean isUsingFrontCamera() {
        return usingFrontCamera;
    }

    public boolean isRotatePreview() {
        return rotatePreview;
    }

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    public MediaProjectionManager getProjectionManager() {
        return projectionManager;
    }

    public boolean isUseOverlay() {
        return useOverlay;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getBitRate() {
        // Because 0 is the sentinel, a stored bit rate of 0 is reread on every call.
        if (bitRate == 0) {
            bitRate = ProcessName.loadBitRate();
        }
        return bitRate;
    }

    public boolean isMuteMic() {
        return muteMic;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public String getAudioFormat() {
        return audioFormat;
    }

    public boolean isApplyFilters() {
        return applyFilters;
    }

    public void setUseStereo(boolean b) {
        this.useStereo = b;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setHideFloatingButton(boolean b) {
        this.hideFloatingButton = b;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public PendingCapture peekLastEvent() {
        return eventBus.get();
    }

    public void setUseCustomSize(boolean useCustomSize) {
        this.useCustomSize = useCustomSize;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public void setWaitingForPermission(boolean waitingForPermission) {
        this.waitingForPermission = waitingForPermission;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
        // Persists the value as well, so getBitRate in a later process finds it.
        ProcessName.saveBitRate(bitRate);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    // ---- session flags of the recorder, its service and its screens ----

    private boolean audioGranted;
    /**
     * Defaults to true, so isAudioCaptureEnabled then depends only on the audio source.
     */
    private boolean audioRecordEnabled = true;
    private boolean autoStopped;
    private boolean bubbleEnabled;
    private boolean clearPending;
    private boolean editingActive;
    private boolean exiting;
    /**
     * Starts as true until setFirstLaunch clears it.
     */
    private boolean firstLaunch = true;
    private boolean floatClosedByUser;
    private boolean floatRefreshPending;
    private boolean foreground;
    private boolean headOverDock;
    private boolean internalAudioActive;
    private boolean internalAudioEnabled;
    private boolean justStarted;
    private boolean needsRestart;
    private boolean overlayHidden;
    private boolean pathMissing;
    private boolean previewActive;
    private boolean recording;
    private boolean recordingActive;
    private boolean restartRequested;
    private boolean saveToInternal;
    private boolean secondaryFloatEnabled;
    private boolean stopDialogShown;
    private boolean stopRequested;
    private boolean stoppedByShake;
    private boolean timelineActive;
    private boolean videoProcessing;
    private boolean audioSourceChanged;
    private boolean arcDevice;
    private String pendingPath;
    private String outputName = "";
    private String captureNote = "";
    /**
     * Final, and getPendingTasks returns this same live list, so every caller shares one queue.
     */
    private final java.util.List<Runnable> pendingTasks = new java.util.ArrayList<>();

    public void setAudioGranted(boolean value) {
        this.audioGranted = value;
    }

    public void setAudioRecordEnabled(boolean value) {
        this.audioRecordEnabled = value;
    }

    public void setAutoStopped(boolean value) {
        this.autoStopped = value;
    }

    public void setBubbleEnabled(boolean value) {
        this.bubbleEnabled = value;
    }

    public void setClearPending(boolean value) {
        this.clearPending = value;
    }

    public void setEditingActive(boolean value) {
        this.editingActive = value;
    }

    public void setExiting(boolean value) {
        this.exiting = value;
    }

    public void setFirstLaunch(boolean value) {
        this.firstLaunch = value;
    }

    public void setFloatClosedByUser(boolean value) {
        this.floatClosedByUser = value;
    }

    public void setFloatRefreshPending(boolean value) {
        this.floatRefreshPending = value;
    }

    public void setForeground(boolean value) {
        this.foreground = value;
    }

    public void setHeadOverDock(boolean value) {
        this.headOverDock = value;
    }

    public void setInternalAudioActive(boolean value) {
        this.internalAudioActive = value;
    }

    public void setInternalAudioEnabled(boolean value) {
        this.internalAudioEnabled = value;
    }

    public void setJustStarted(boolean value) {
        this.justStarted = value;
    }

    public void setNeedsRestart(boolean value) {
        this.needsRestart = value;
    }

    public void setOverlayHidden(boolean value) {
        this.overlayHidden = value;
    }

    public void setPathMissing(boolean value) {
        this.pathMissing = value;
    }

    public void setPreviewActive(boolean value) {
        this.previewActive = value;
    }

    public void setRecording(boolean value) {
        this.recording = value;
    }

    public void setRecordingActive(boolean value) {
        this.recordingActive = value;
    }

    public void setRestartRequested(boolean value) {
        this.restartRequested = value;
    }

    public void setSaveToInternal(boolean value) {
        this.saveToInternal = value;
    }

    public void setSecondaryFloatEnabled(boolean value) {
        this.secondaryFloatEnabled = value;
    }

    public void setStopDialogShown(boolean value) {
        this.stopDialogShown = value;
    }

    public void setStopRequested(boolean value) {
        this.stopRequested = value;
    }

    public void setStoppedByShake(boolean value) {
        this.stoppedByShake = value;
    }

    public void setTimelineActive(boolean value) {
        this.timelineActive = value;
    }

    public void setVideoProcessing(boolean value) {
        this.videoProcessing = value;
    }

    public void setAudioSourceChanged(boolean value) {
        this.audioSourceChanged = value;
    }

    public void setArcDevice(boolean value) {
        this.arcDevice = value;
    }

    public boolean isAutoStopped() {
        return autoStopped;
    }

    public boolean isClearPending() {
        return clearPending;
    }

    public boolean isExiting() {
        return exiting;
    }

    public boolean isOverlayHidden() {
        return overlayHidden;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    public boolean isFloatCollapsed() {
        // Reports floatClosedByUser, the value stored by setFloatClosedByUser.
        return floatClosedByUser;
    }

    public boolean needsRestart() {
        return needsRestart;
    }

    public boolean isUsingInternal() {
        return saveToInternal;
    }

    public boolean isAudioReady() {
        return audioGranted;
    }

    public boolean isRecordingActive() {
        // True once either flag is set, whether the recording is still starting or already
        // running.
        return recordingActive || recording;
    }

    /** No recording is starting or running, so the record button may start one. */
    public boolean isRecordReady() {
        // Also returns false while the held config reports muted, even with no recording in
        // progress.
        return !isStartingRecord() && !isRecordingActive() && !getConfig().getMuted();
    }

    public boolean isStartingRecord() {
        // True only for recording set with recordingActive still unset, the window between
        // requesting a start and the recording actually running.
        return recording && !recordingActive;
    }

    public boolean isStopPending() {
        return stopRequested;
    }

    public boolean isStopLocked() {
        // Needs both the stop dialog flag and the volatile isStopping flag; either alone gives
        // false.
        return stopDialogShown && isStopping();
    }

    public boolean isActionBlocked() {
        return exiting;
    }

    public boolean isMainScreenActive() {
        return foreground;
    }

    public boolean isQuickStartEnabled() {
        return false;
    }

    public boolean isReportEnabled() {
        return false;
    }

    public boolean isPermissionRecheckPending() {
        return false;
    }

    /** The recording's result screen opens when it stops (not shown inside the app). */
    public boolean isStopPreviewEnabled() {
        return true;
    }

    public boolean isInAppResult() {
        return false;
    }

    public boolean isViewerOverlayAllowed() {
        return false;
    }

    public boolean isAudioCaptureEnabled() {
        // Needs the local switch on and an audio source other than NONE in RecordingState.
        return audioRecordEnabled && RecordingState.getInstance().getAudioSource() != AudioSource.NONE;
    }

    public boolean isInternalAudioUnavailable() {
        // Android Q is API 29, so this is true only on API 28 and below.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q;
    }

    /** Ads show to users without the purchase. */
    public boolean isAdEnabled() {
        return !BillingManager.getInstance().getState().isActive();
    }

    public boolean isHighResolutionSupported() {
        return ResolutionHelper.isHighEndDevice();
    }

    public boolean isPortrait() {
        android.graphics.Point size = DisplayUtils.getScreenSize(AppContext.get());
        // A square screen counts as portrait, because height equal to width passes the check.
        return size.y >= size.x;
    }

    /** From Android 14 a screen-capture consent serves one projection only. */
    public boolean shouldClearProjectionData() {
        return android.os.Build.VERSION.SDK_INT > 33;
    }

    public PlaybackState getState() {
        return config;
    }

    public PlaybackState getPlaybackState() {
        return config;
    }

    public boolean getRestarting() {
        return isRestarting;
    }

    public boolean getSilentMode() {
        return silentMode;
    }

    public CaptureStore.Entry<PendingCapture> getCaptureEntry() {
        return eventBus.handle();
    }

    public void releaseCapture(long id) {
        // Hands the entry id back to the store so it can drop that entry.
        eventBus.release(id);
    }

    public java.util.List<Runnable> getPendingTasks() {
        return pendingTasks;
    }

    public String getPendingPath() {
        return pendingPath;
    }

    public void setPendingPath(String path) {
        pendingPath = path;
    }

    public String getStreamFilePath() {
        // Returns the same value as getOutputPath.
        return getOutputPath();
    }

    public void setOutputName(String name) {
        outputName = name;
    }

    public void setCaptureNote(String note) {
        captureNote = note;
    }

    public String getSizeLabel() {
        // Returns the video format string, as set by setVideoFormat.
        return getVideoFormat();
    }

    public String getRecordingInfo() {
        // With audio "a", video "v", name "n" and an empty note, this gives "audio=a video=v
        // name=n " with a trailing space.
        return "audio=" + getAudioFormat() + " video=" + getVideoFormat() + " name=" + outputName + " " + captureNote;
    }
}
