/*
 * Holds the state of a screen-recording session in one lazily created instance that the recorder,
 * its screens and its controls read and set: status codes, flags, counters, timelines, audio
 * source and volume choices, and cached settings. Some values are backed by preferences. The audio
 * source and volumes are restored in the constructor and written back on each set, while mode,
 * density, API level, feature and quality flags are loaded on first read. It also stops the
 * current MediaProjection and builds the playback-audio capture configuration on Android 10 and
 * later. On a worker thread it can kill background processes of other apps, keeping their names so
 * later non-forced runs replay that list.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordingState extends StateHolder {
  /**
   * Set once by getInstance; volatile so other threads see the reference once it is assigned.
   */
  private static volatile RecordingState instance;

  /**
   * Zero means no error; hasError and isFailed both test for a non-zero value.
   */
  private int errorCode = 0;
  /**
   * Key of the most recent bitmap stored through cacheBitmap.
   */
  private String lastKey = "";
  private boolean enabled = true;
  private boolean locked = false;
  private boolean prepared = false;
  /**
   * The per-track texts built by appendTimeline; volatile so a write on one thread is seen by
   * readers on another.
   */
  private volatile String videoTimeline = "";
  private volatile String audioTimeline = "";
  private String cpuInfo = "";
  private String gpuInfo = "";
  private String memInfo = "";
  private String screenInfo = "";
  private String codecInfo = "";
  private boolean deviceInfoReady = false;
  /**
   * -1 marks the API level as not yet loaded; a stored value of -1 would be read again on every
   * call.
   */
  private int cachedInt = -1;
  /**
   * Starts below the 3.8 threshold that getCachedDensity tests, so the first read loads it from
   * PreferenceStore.
   */
  private float cachedDensity = -1;
  private long startTime = -1;
  private long stopTime = -1;
  private int frameRate = 10;
  /**
   * lastKnownMode keeps the latest mode other than INACTIVE. currentMode starts as UNSET, so the
   * first getMode call loads both from PreferenceStore.
   */
  private PlaybackMode lastKnownMode = PlaybackMode.RECORDING;
  private PlaybackMode currentMode = PlaybackMode.UNSET;
  private volatile int videoWidth = 0;
  private volatile int videoHeight = 0;
  private volatile int rotationDegrees = 0;
  /**
   * Stays -1 until setResultCode is called; isResultOk treats only 0 as success.
   */
  private int resultCode = -1;
  private boolean autoStart = true;

  private RecordingState() {
    initialize();
  }

  public static RecordingState getInstance() {
    if (instance == null) {
      instance = new RecordingState();
      // packageName is static and set only when the instance is first created. killInstalledApps
      // compares against it, so it needs getInstance to have run first.
      packageName = AppContext.get().getPackageName();
    }
    return instance;
  }

  public Bitmap getBitmap(String str) {
    // An empty or null key returns null without touching ImageCache.
    if (TextUtils.isEmpty(str)) {
      return null;
    }
    return ImageCache.getCache().get(str);
  }

  public void cacheBitmap(String str, Bitmap bitmap) {
    // An empty key or null bitmap is ignored, so lastKey changes only when something is actually
    // stored.
    if (TextUtils.isEmpty(str) || bitmap == null) {
      return;
    }
    this.lastKey = str;
    ImageCache.getCache().put(str, bitmap);
  }

  public boolean hasCachedBitmap(String str) {
    if (TextUtils.isEmpty(str)) {
      return false;
    }
    Bitmap bitmap = ImageCache.getCache().get(str);
    // A recycled bitmap still in the cache counts as absent, since it can no longer be drawn.
    return bitmap != null && !bitmap.isRecycled();
  }

  public boolean isEnabled(){
    return this.enabled;
  }

  public void setEnabled(boolean enabled){
    this.enabled = enabled;
  }

  public boolean isActiveState(CaptureStatus mode){
    // Only RECORDING and PAUSED count as active. The overloads below for AudioSource and int codes
    // reuse this name.
    return mode == CaptureStatus.RECORDING || mode == CaptureStatus.PAUSED;
  }

  private boolean stopping;

  public boolean isStopping(){
    return this.stopping;
  }

  public boolean isResultOk(){
    return resultCode == 0;
  }

  // Without force, only the processes recorded by the last run are killed again.
  private void killRunningApps(boolean isForce) {
    ActivityManager manager = (ActivityManager) AppContext.get()
            .getSystemService(ActivityManager.class);
    // A forced run, or a missing or empty list, rebuilds the list from the running processes.
    // Otherwise the final branch replays the stored names.
    if (isForce || killedProcesses == null
            || killedProcesses.isEmpty()) {
      if (killedProcesses == null) {
        killedProcesses = new ArrayList<>();
      } else {
        killedProcesses.clear();
      }
      List<ActivityManager.RunningAppProcessInfo> processes = ProcessUtils.getRunningProcesses(
              AppContext.get());
      // When no processes are returned the list stays empty, so the next non-forced call scans
      // again.
      if (processes == null || processes.isEmpty()) {
        return;
      }
      String packageName = null;
      for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
        try {
          if (manager == null || processInfo == null) {
            continue;
          }
          packageName = AppContext.get().getPackageName();
          // Only a process whose name equals this app's package name is skipped. Every other one
          // is killed and its name recorded.
          if (!packageName
                  .equals(processInfo.processName)) {
            manager.killBackgroundProcesses(
                    processInfo.processName);
            killedProcesses.add(processInfo.processName);
          }
        } catch (Exception e) {
          // Exceptions are caught per process, so one failure does not end the loop.
          e.printStackTrace();
        }
      }

    } else {
      // Each stored name is tried again, with exceptions caught per name.
      for (int i = 0; i < killedProcesses.size(); i++) {
        try {
          manager.killBackgroundProcesses(killedProcesses.get(i));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Shared by killRunningApps and killInstalledApps, so it holds process names or package names
   * depending on which one ran last.
   */
  private List<String> killedProcesses;//记录被杀掉的进程名称
  /**
   * True while a worker thread runs, so killAppsAsync ignores calls during that time.
   */
  private volatile boolean busy;

  public void killAppsAsync(final Context context, final boolean isForce) {
    if (busy) {
      return;
    }
    new Thread() {
      @Override
      public void run() {
        super.run();
        busy = true;
        // On API 23 and below the running processes are scanned; later versions scan installed
        // packages instead.
        if (Build.VERSION.SDK_INT <= 23) {
          killRunningApps(isForce);
        } else {
          killInstalledApps(context, isForce);
        }
        busy = false;
      }
    }.start();
  }

  // Without force, only the packages recorded by the last run are killed again.
  public void killInstalledApps(Context context, boolean isForce) {
    ActivityManager manager = (ActivityManager) AppContext.get()
            .getSystemService(ActivityManager.class);
    // Same rule as killRunningApps: force, or no stored names, rescans; otherwise the stored
    // package names are killed again.
    if (isForce || killedProcesses == null
            || killedProcesses.isEmpty()) {
      PackageManager pm = context.getPackageManager();
      List<PackageInfo> list = pm.getInstalledPackages(0);
      if (killedProcesses == null) {
        killedProcesses = new ArrayList<>();
      } else {
        killedProcesses.clear();
      }
      // One try wraps the whole loop, so an exception ends the scan and keeps only the packages
      // added before it.
      try {
        for (int i = 0; i < list.size(); i++) {
          PackageInfo pi = list.get(i);
          // With the FLAG_SYSTEM bit clear the masked value is 0, so only non-system packages
          // pass. The next check leaves out this app's own package.
          boolean b = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0;// 非系统应用
          if (b && !packageName.equals(pi.packageName)) {
            manager.killBackgroundProcesses(pi.packageName);
            killedProcesses.add(pi.packageName);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      for (int i = 0; i < killedProcesses.size(); i++) {
        try {
          manager.killBackgroundProcesses(killedProcesses.get(i));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Above API 33 the manager is cleared and true is returned at once. Otherwise a projection is
   * obtained from the pending capture's result code and data and stopped. True comes back only
   * when that throws and the manager is cleared; a successful stop or a missing manager returns
   * false.
   */
  public boolean stopProjection() {
    int sdk = Build.VERSION.SDK_INT;
    if (sdk > 33) {
      RecorderSettings.getInstance().setProjectionManager(null);
      return true;
    }
    MediaProjectionManager mediaProjectionManager = RecorderSettings
            .getInstance().getProjectionManager();
    if (mediaProjectionManager != null) {
      try {
        // The observed value may be null, in which case result code 0 and null data are passed.
        Object pendingCapture = RecorderSettings
                .getInstance().observeEvents().value;
        mediaProjectionManager.getMediaProjection(
                pendingCapture == null ? 0 : ((PendingCapture) pendingCapture).resultCode,
                pendingCapture == null ? null : ((PendingCapture) pendingCapture).data)
                .stop();
      } catch (Exception e) {
        e.printStackTrace();
        RecorderSettings.getInstance().setProjectionManager(null);
        return true;
      }
    }
    return false;
  }

  private boolean cancelled;
  private boolean ready;
  private boolean audioEnabled;
  private volatile boolean active;
  private boolean hasVideo;
  private AudioPlaybackCaptureConfiguration captureConfig;
  private float ratio;

  private static String packageName;
  private int sampleCount, skipCount, dropCount;
  private long elapsedTime;
  private boolean highQuality;
  private boolean audioMuted;
  private static final String DEFAULT_KEY = StringDecoder2.decode("", "");
  public static final String KEY = StringDecoder2.decode("", "");

  public boolean isAudioEnabled() {
    return this.audioEnabled;
  }

  public boolean isAutoStart() {
    return autoStart;
  }

  /**
   * Appends the skip, drop, sample and elapsed values, each after its own decoded label.
   */
  public String getStatsSummary() {
    StringBuilder summary = new StringBuilder();
    summary.append(StringDecoder2.decode("", "")).append(skipCount);
    summary.append(StringDecoder2.decode("", "")).append(dropCount);
    summary.append(StringDecoder2.decode("", "")).append(sampleCount);
    summary.append(StringDecoder2.decode("", ""))
            .append(elapsedTime);
    return summary.toString();
  }

  public void clearTimelines() {
    videoTimeline = "";
    audioTimeline = "";
  }

  /**
   * Unlike resetCounters, this leaves pauseCount and frameCount unchanged.
   */
  public void resetCounts() {
    skipCount = 0;
    dropCount = 0;
    sampleCount = 0;
    elapsedTime = 0;
  }

  public void resetErrorCode() {
    errorCode = 0;
  }

  public void setCancelled(boolean z) {
    cancelled = z;
  }

  public void appendTimeline(long ns, boolean isVideo) {
    // Nanoseconds become whole milliseconds by integer division, so 1,234,567,890 ns appends 1234.
    // An empty timeline first gets a decoded leading text; each call then appends the value and
    // another decoded text.
    if (isVideo) {
      if (TextUtils.isEmpty(videoTimeline)) {
        videoTimeline = StringDecoder2.decode("", "");
      }
      videoTimeline += ns / 1000000 + StringDecoder2.decode("", "");
    } else {
      if (TextUtils.isEmpty(audioTimeline)) {
        audioTimeline = StringDecoder2.decode("", "");
      }
      audioTimeline += ns / 1000000 + StringDecoder2.decode("", "");
    }
  }

  public void setCaptureConfig(
          AudioPlaybackCaptureConfiguration captureConfig) {
    this.captureConfig = captureConfig;
  }

  public boolean isModeActive() {
    // Goes through getMode, so the first call can load the mode from preferences.
    return getMode() != PlaybackMode.INACTIVE;
  }

  public void setRatio(float ratio) {
    this.ratio = ratio;
  }

  public boolean hasTimelines() {
    // True once either timeline holds any text; clearTimelines makes it false again.
    return !TextUtils.isEmpty(videoTimeline)
            || !TextUtils.isEmpty(audioTimeline);
  }

  public void detectEncoder() {
    // Falls back to ProfileLimits.DEFAULT if reading the default resolution or mapping it throws.
    try {
      int resolution = ResolutionHelper.getDefaultResolution();
      limits = ProfileLimits.Companion.fromValue(resolution);
    } catch (Exception e) {
      e.printStackTrace();
      limits = ProfileLimits.DEFAULT;
    }
  }

  public boolean isReady() {
    return ready;
  }

  public AudioPlaybackCaptureConfiguration getCaptureConfig() {
    return captureConfig;
  }

  public void setSampleCount(int sampleCount) {
    this.sampleCount = sampleCount;
  }

  public void createCaptureConfig(MediaProjection mediaProjection) {
    // Below API 29 the stored config is left as it was. On 29 and later it matches media, game and
    // unknown usages, and a failure stores null, replacing any earlier config.
    if (Build.VERSION.SDK_INT >= 29) {
      AudioPlaybackCaptureConfiguration audioPlaybackCaptureConfiguration = null;
      try {
        PlaybackCaptureSupport.prepare();
        AudioPlaybackCaptureConfiguration.Builder builder = PlaybackCaptureBuilders
                .newBuilder(mediaProjection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN);
        audioPlaybackCaptureConfiguration = builder.build();
      } catch (Exception e) {
        e.printStackTrace();
        LogUtils.logException(e);
      }
      setCaptureConfig(audioPlaybackCaptureConfiguration);
    }
  }

  public void setRotationDegrees(int rotation) {
    rotationDegrees = rotation;
  }

  public String getTimeline() {
    // Video text followed by audio text, with nothing in between.
    return videoTimeline + audioTimeline;
  }

  public void setVideoSize(int w, int h) {
    videoWidth = w;
    videoHeight = h;
  }

  public int getCachedApiLevel() {
    if (cachedInt == -1) {
      cachedInt = PreferenceStore.getApiLevel();
    }
    return cachedInt;
  }

  public void setReady(boolean b) {
    ready = b;
  }

  public int getRotationDegrees() {
    // Negative rotations are reported as 0.
    return rotationDegrees > 0 ? rotationDegrees : 0;
  }

  public void setMode(PlaybackMode mode) {
    currentMode = mode;
    // INACTIVE updates only currentMode, so lastKnownMode keeps the mode to return to. Every call
    // saves the mode's value.
    if (mode != PlaybackMode.INACTIVE) {
      lastKnownMode = mode;
    }
    PreferenceStore.saveMode(mode.getValue());
  }

  public int getMinDimension() {
    // 0 unless both sizes are positive; 1080 by 1920 gives 1080.
    if (videoWidth > 0 && videoHeight > 0) {
      return Math.min(videoWidth, videoHeight);
    }
    return 0;
  }

  public void setAudioMuted(boolean b) {
    audioMuted = b;
  }

  // Loads the stored modes on first use and keeps them consistent.
  public PlaybackMode getMode() {
    if (currentMode == PlaybackMode.UNSET) {
      lastKnownMode = PreferenceStore.getLastKnownMode();
      currentMode = PreferenceStore.getMode();
      PlaybackMode mode = this.currentMode;
      PlaybackMode mode2 = PlaybackMode.INACTIVE;
      // A stored mode other than INACTIVE that differs from the stored last-known mode is
      // realigned to last-known through setMode, which also saves it. A stored INACTIVE is kept as
      // it is.
      if (mode != mode2) {
        PlaybackMode modeFirst = lastKnownMode;
        if (this.currentMode != modeFirst) {
          setMode(modeFirst);
        }
      }
    }
    return currentMode;
  }

  private boolean featureChecked;
  private boolean hasFeature;

  public void setFeature(boolean z) {
    // Marks the flag as checked, so checkFeature won't replace it with the preference value.
    hasFeature = z;
    featureChecked = true;
  }

  private boolean overlayEnabled;

  public void setOverlayEnabled(boolean b) {
    overlayEnabled = b;
  }

  public PlaybackMode getLastKnownMode() {
    return lastKnownMode;
  }

  private boolean supportsDirect;
  private boolean supportsDirectChecked;

  public void setSupportsDirect(boolean b) {
    // Marks the value as checked, so checkSupportsDirect won't reload it.
    supportsDirect = b;
    supportsDirectChecked = true;
  }

  private float zoomLevel;

  public boolean hasVideo() {
    return hasVideo;
  }

  public void setHighQuality(boolean isMax) {
    highQuality = isMax;
    // Saved at once, so checkHighQuality later reads the same value back.
    PreferenceStore.setHighQuality(isMax);
  }

  private String fileName;

  public String getFileName() {
    return fileName;
  }

  public void setHasVideo(boolean value) {
    hasVideo = value;
  }

  private String filePath;

  public String getFilePath() {
    return filePath;
  }

  private int frameCount;

  public void setAudioEnabled(boolean z) {
    // A decoded message is logged only when audio is switched on.
    if (z) {
      Logger6.log(StringDecoder2.decode("", ""));
    }
    audioEnabled = z;
  }

  private boolean stopRequested;

  public int getErrorCode() {
    return errorCode;
  }

  public void setFileName(String str) {
    fileName = str;
  }

  public int getFrameRate() {
    return frameRate;
  }

  public void setFilePath(String str) {
    filePath = str;
  }

  public float getCachedDensity() {
    // Any value below 3.8, including the -1 start, is read again from PreferenceStore on every
    // call. A stored 3.0 is re-read each time, while 4.0 is kept.
    if (cachedDensity < 3.8f) {
      cachedDensity = PreferenceStore.getDensity();
    }
    return cachedDensity;
  }

  public void setActive(boolean b) {
    active = b;
  }

  public void setElapsedTime(long j) {
    elapsedTime = j;
  }

  public int getFrameCount() {
    return frameCount;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public int getSkipCount() {
    return skipCount;
  }

  public void setPrepared(boolean b) {
    prepared = b;
  }

  public int getDropCount() {
    return dropCount;
  }

  public void setFrameRate(int i) {
    frameRate = i;
  }

  public boolean checkFeature() {
    // Reads the preference, defaulting to false, only until checked; after that the field value is
    // returned.
    if (!featureChecked) {
      hasFeature = PrefsHelper2.getBoolean2(
              StringDecoder2.decode("", ""), false);
      featureChecked = true;
    }
    return hasFeature;
  }

  public void setAutoStart(boolean autoStart) {
    this.autoStart = autoStart;
  }

  public boolean isOverlayEnabled() {
    return overlayEnabled;
  }

  public void setLocked(boolean isLocked) {
    this.locked = isLocked;
  }

  public boolean checkSupportsDirect() {
    // Loaded once from the floating-view preference unless setSupportsDirect ran first.
    if (!supportsDirectChecked) {
      supportsDirect = PrefsHelper2.isHideRecordFloatView();
      supportsDirectChecked = true;
    }
    return supportsDirect;
  }

  public void setStopRequested(boolean z) {
    stopRequested = z;
  }

  public boolean checkHighQuality() {
    // Only a false value is read again, so a true value sticks until setHighQuality(false) clears
    // both the field and the preference.
    if (!highQuality) {
      highQuality = PreferenceStore.isHighQuality();
    }
    return highQuality;
  }

  public void setFrameCount(int i) {
    this.frameCount = i;
  }

  public void incrementFrameCount() {
    this.frameCount++;
  }

  public void setSkipCount(int i) {
    this.skipCount = i;
  }

  public void updateAudioMuted() {
    // Copies the direct-support flag into audioMuted.
    boolean b = checkSupportsDirect();
    setAudioMuted(b);
  }

  public void setStopping(boolean z) {
    // Logs a decoded message only when stopping begins.
    if (z) {
      Logger6.log(
              StringDecoder2.decode("", ""));
    }
    stopping = z;
  }

  public boolean isRecordingActive() {
    // getStatus returns an int, so this goes through the int overload, which maps the code with
    // CaptureStatus.of.
    return isActiveState(getStatus());
  }

  public void setZoomLevel(float f) {
    zoomLevel = f;
  }

  public void setDropCount(int i) {
    dropCount = i;
  }

  public boolean isAudioMuted() {
    return audioMuted;
  }

  public boolean isModeRecording() {
    return getMode() == PlaybackMode.RECORDING;
  }

  public boolean isActive() {
    return active;
  }

  public boolean needsAudioSetup() {
    // Both parts may trigger the lazy load in checkSupportsDirect.
    return checkSupportsDirect() || isAudioMuted();
  }

  public boolean hasError() {
    return errorCode != 0;
  }

  public void setResultCode(int i) {
    resultCode = i;
  }

  public void loadDeviceInfo() {
    cpuInfo = PreferenceStore.getCpuInfo(AppContext.get());
    gpuInfo = PreferenceStore.getGpuInfo(AppContext.get());
    memInfo = PreferenceStore.getMemInfo(AppContext.get());
    screenInfo = PreferenceStore.getScreenInfo(AppContext.get());
    codecInfo = PreferenceStore.getCodecInfo(AppContext.get());

    // Ready only when all five strings are non-empty.
    deviceInfoReady = !TextUtils.isEmpty(cpuInfo)
            && !TextUtils.isEmpty(gpuInfo) && !TextUtils.isEmpty(memInfo)
            && !TextUtils.isEmpty(screenInfo)
            && !TextUtils.isEmpty(codecInfo);
  }

  public boolean isPrepared() {
    return prepared;
  }

  public boolean isLocked() {
    return locked;
  }

  // ---- the recording session's state that the recorder, its screens and its controls share ----

  private static final String PREF_AUDIO_SOURCE = "recording_audio_source";
  private static final String PREF_INTERNAL_VOLUME = "recording_internal_volume";
  private static final String PREF_MIC_VOLUME = "recording_mic_volume";
  private static final String PREF_RESOLUTION = "recording_resolution";
  private static final String PREF_FPS = "recording_fps";
  private static final String PREF_SHAKE_TIPS = "shake_tips_shown";

  /**
   * Replaced by detectEncoder, which falls back to DEFAULT on failure.
   */
  private ProfileLimits limits = ProfileLimits.DEFAULT;
  /**
   * audioSource is the user's saved choice. effectiveSource is what is recorded: setSource can
   * point it at a fallback, and setAudioSource, applyChanges with audio set, and resetAfterStop
   * bring it back to audioSource.
   */
  private AudioSource audioSource = AudioSource.MIC;
  private AudioSource effectiveSource = AudioSource.MIC;
  private String sourceNote = "";
  /**
   * Integer code of a CaptureStatus; starts as IDLE.
   */
  private int status = CaptureStatus.IDLE.code;
  private boolean recording;
  private boolean started;
  private boolean finished;
  private boolean startRequested;
  private boolean resumePending;
  private boolean resetPending;
  private boolean stopFromNotification;
  private boolean autoStopped;
  private boolean manualStop;
  private boolean toggled;
  private boolean triggered;
  private boolean released;
  private boolean videoOnly;
  private boolean noAudio;
  private boolean audioFallback;
  private boolean audioFlag;
  private boolean audioSourceChanged;
  private boolean recordPermissionGranted;
  private boolean canRestart = true;
  private boolean swapped;
  private boolean lowMemory;
  private int audioState;
  private int pauseCount;
  private int restartCount;
  private int stopTrigger;
  private int rotation;
  private long elapsedMs;
  private float internalVolume = 1f;
  private float microphoneVolume = 1f;
  private String qualityLabel = "";
  private String codecLabel = "";
  private String resolutionLabel;
  private String fpsLabel;
  private AudioPlaybackCaptureConfiguration playbackCaptureConfig;
  private final SlotPool slotPool = new SlotPool(1);

  /** Restores what the user chose last time (audio source, volumes). */
  private void initialize() {
    // A RuntimeException while reading is logged, and anything not yet read keeps its default: MIC
    // and full volume.
    try {
      audioSource = AudioSource.fromValue(PrefsHelper2.getIntWithDefault(PREF_AUDIO_SOURCE, AudioSource.MIC.value()));
      effectiveSource = audioSource;
      // Volumes live in a separately named preferences file, the same one the volume setters write
      // to.
      internalVolume = PrefsHelper2.getPreferences("PbZBj8rx").getFloat(PREF_INTERNAL_VOLUME, 1f);
      microphoneVolume = PrefsHelper2.getPreferences("PbZBj8rx").getFloat(PREF_MIC_VOLUME, 1f);
    } catch (RuntimeException e) {
      Logger6.e("restore recording state", e);
    }
  }

  // audio source

  public AudioSource getAudioSource() {
    return audioSource;
  }

  public AudioSource getSelectedAudioSource() {
    return audioSource;
  }

  public void setAudioSource(AudioSource source) {
    // Null is ignored. Otherwise the chosen and effective sources both change and the choice is
    // saved.
    if (source == null) {
      return;
    }
    audioSource = source;
    effectiveSource = source;
    PrefsHelper2.putInt3(PREF_AUDIO_SOURCE, source.value());
  }

  public void updateAudioSource(AudioSource source) {
    setAudioSource(source);
    // Same as setAudioSource, but also flags that the source changed.
    audioSourceChanged = true;
  }

  /** The source the audio engine actually records (a fallback when the chosen one failed). */
  public AudioSource getSource() {
    return effectiveSource;
  }

  public AudioSource getSourceMode() {
    return effectiveSource;
  }

  public void setSource(AudioSource source, String reason) {
    // Changes only the effective source and keeps a reason that getProjectionInfo prints; the
    // saved choice is untouched.
    effectiveSource = source;
    sourceNote = reason;
  }

  /** A source that records the device's playback needs playback capture (Android 10 on). */
  public boolean isActiveState(AudioSource source) {
    return source == AudioSource.INTERNAL || source == AudioSource.MIC_AND_INTERNAL;
  }

  public boolean supportsPlaybackCapture(AudioSource source) {
    // INTERNAL on API 28 gives false; on API 29 it gives true.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isActiveState(source);
  }

  public boolean isInternalAudioEnabled() {
    return supportsPlaybackCapture(audioSource);
  }

  public boolean isRecordAudioEnabled() {
    // MIC and MIC_AND_INTERNAL use the microphone; this reads the chosen source, not the effective
    // one.
    return audioSource == AudioSource.MIC || audioSource == AudioSource.MIC_AND_INTERNAL;
  }

  public boolean isRecordInternalAudioEnabled() {
    // Unlike isInternalAudioEnabled, this skips the API level check.
    return isActiveState(audioSource);
  }

  /** 0 none, 1 microphone, 2 internal, 3 both. */
  public int getAudioChannel() {
    return effectiveSource.value();
  }

  public String getAudioLabel() {
    return effectiveSource.name();
  }

  public String getMicLabel() {
    return recordPermissionGranted ? "mic granted" : "mic not granted";
  }

  public void setNoAudio(boolean none) {
    noAudio = none;
  }

  public void setVideoOnly(boolean only) {
    videoOnly = only;
  }

  public void setAudioFallback(boolean fallback) {
    audioFallback = fallback;
  }

  public void setAudioFlag(boolean flag) {
    audioFlag = flag;
  }

  public void setAudioSourceChanged(boolean changed) {
    audioSourceChanged = changed;
  }

  public void setAudioState(int state) {
    audioState = state;
  }

  public void setRecordPermissionGranted(boolean granted) {
    recordPermissionGranted = granted;
  }

  public void setPlaybackCaptureConfig(AudioPlaybackCaptureConfiguration config) {
    playbackCaptureConfig = config;
  }

  public boolean isAudioLogEnabled() {
    // Fixed at false.
    return false;
  }

  // volumes (0..1)

  public float getInternalVolume() {
    return internalVolume;
  }

  public void setInternalVolume(float volume) {
    internalVolume = volume;
    PrefsHelper2.getPreferences("PbZBj8rx").edit().putFloat(PREF_INTERNAL_VOLUME, volume).apply();
  }

  public float getMicrophoneVolume() {
    return microphoneVolume;
  }

  public void setMicrophoneVolume(float volume) {
    microphoneVolume = volume;
    PrefsHelper2.getPreferences("PbZBj8rx").edit().putFloat(PREF_MIC_VOLUME, volume).apply();
  }

  public String getInternalVolumeText() {
    // Rounded percentage: 0.756 gives "76%".
    return Math.round(internalVolume * 100) + "%";
  }

  public String getMicrophoneVolumeText() {
    return Math.round(microphoneVolume * 100) + "%";
  }

  public float getMicGain() {
    return microphoneVolume;
  }

  public float getPlaybackGain() {
    return internalVolume;
  }

  /** Mixed samples are clipped to the 16-bit range unless both gains keep them inside it. */
  public boolean shouldClamp() {
    // 0.6 and 0.5 sum to 1.1 and clamp; 0.5 and 0.5 sum to exactly 1 and do not.
    return internalVolume + microphoneVolume > 1f;
  }

  // labels of the video settings

  public String getResolution() {
    if (resolutionLabel == null) {
      // Defaults to the first resolution option until a label is saved; the value read is then
      // kept in the field.
      resolutionLabel = PrefsHelper2.getString(PREF_RESOLUTION, QualityOptions.firstCategoryOptions()[0]);
    }
    return resolutionLabel;
  }

  public void setResolution(String label) {
    resolutionLabel = label;
    PrefsHelper2.putString(PREF_RESOLUTION, label);
  }

  public String getFps() {
    if (fpsLabel == null) {
      // Same lazy load as getResolution, using the first frame-rate option as the default.
      fpsLabel = PrefsHelper2.getString(PREF_FPS, QualityOptions.secondCategoryOptions()[0]);
    }
    return fpsLabel;
  }

  public void setFps(String label) {
    fpsLabel = label;
    PrefsHelper2.putString(PREF_FPS, label);
  }

  public String getQualityLabel() {
    return qualityLabel;
  }

  public void setQualityLabel(String label) {
    qualityLabel = label;
  }

  public void setCodecLabel(String label) {
    codecLabel = label;
  }

  public boolean isHighResolution() {
    return ResolutionHelper.isHighResolution(ResolutionHelper.getDefaultResolution());
  }

  public String getProjectionInfo() {
    // Diagnostic text: whether a projection is held, the codec label, the effective source and its
    // reason.
    return "projection=" + (RecorderSettings.getInstance().getMediaProjection() != null) + " codec=" + codecLabel
            + " audio=" + effectiveSource + " " + sourceNote;
  }

  public String getDeviceName() {
    return Build.MANUFACTURER + " " + Build.MODEL;
  }

  // status

  public int getStatus() {
    return status;
  }

  public int getRecordMode() {
    // The getters getRecordMode, getRecordType and getRecordingState all return the same status
    // code.
    return status;
  }

  public int getRecordType() {
    return status;
  }

  public int getRecordingState() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setRecordStatus(int status) {
    // Same as setStatus.
    this.status = status;
  }

  public CaptureStatus getCurrentState() {
    return CaptureStatus.of(status);
  }

  public boolean isActiveState(int statusCode) {
    return isActiveState(CaptureStatus.of(statusCode));
  }

  public boolean isRecording() {
    return recording;
  }

  public void setRecording(boolean on) {
    // Switching recording on or off also forces status to RECORDING or IDLE, overwriting PAUSED or
    // any other code.
    recording = on;
    status = on ? CaptureStatus.RECORDING.code : CaptureStatus.IDLE.code;
  }

  public boolean isServiceRunning() {
    // True while recording or after setStarted(true), until resetAfterStop clears both.
    return recording || started;
  }

  public void setStarted(boolean on) {
    started = on;
  }

  public void setFinished(boolean on) {
    finished = on;
  }

  public void setStartRequested(boolean on) {
    startRequested = on;
  }

  public void setResumePending(boolean on) {
    resumePending = on;
  }

  public boolean isResetPending() {
    return resetPending;
  }

  public void setResetPending(boolean on) {
    resetPending = on;
  }

  public boolean isStopFromNotification() {
    return stopFromNotification;
  }

  public void setStopFromNotification(boolean on) {
    stopFromNotification = on;
  }

  public boolean isAutoStopped() {
    return autoStopped;
  }

  public void setAutoStopped(boolean on) {
    autoStopped = on;
  }

  public void setManualStop(boolean on) {
    manualStop = on;
  }

  public void setStopTrigger(int trigger) {
    stopTrigger = trigger;
  }

  public boolean isToggled() {
    return toggled;
  }

  public void setToggled(boolean on) {
    toggled = on;
  }

  public void setTriggered(boolean on) {
    triggered = on;
  }

  public void setReleased(boolean on) {
    released = on;
  }

  public void setCanRestart(boolean on) {
    canRestart = on;
  }

  public void setPauseCount(int count) {
    pauseCount = count;
  }

  public int getRestartCount() {
    return restartCount;
  }

  public void setRotation(int degrees) {
    // Every call counts as a restart, so restartCount grows even when the degrees are unchanged.
    // This field is separate from rotationDegrees.
    rotation = degrees;
    restartCount++;
  }

  public void setSwapped(boolean on) {
    swapped = on;
  }

  public void setLowMemory(boolean on) {
    lowMemory = on;
  }

  public boolean isFailed() {
    // Same test as hasError.
    return errorCode != 0;
  }

  /** The recording is thrown away instead of saved (a discarded or failed session). */
  public boolean isDiscardMode() {
    // Only the cancelled flag is read here; errorCode plays no part.
    return cancelled;
  }

  public boolean isResultPageDisabled() {
    return !RecorderSettings.getInstance().isStopPreviewEnabled();
  }

  public boolean isCountdownOn() {
    return RecorderSettings.getInstance().isShowCountdown();
  }

  public boolean isCountdownShown() {
    return RecorderSettings.getInstance().isShowCountdownOverlay();
  }

  public boolean isOverlayShown() {
    return isOverlayEnabled();
  }

  public boolean isTrackingEnabled() {
    return false;
  }

  /** The free trial of the paid features is never on: the purchase state alone decides. */
  public boolean isTrialMode() {
    return false;
  }

  /** Asks for a new MediaProjection when the kept one is gone (or can't be reused on Android 14). */
  public boolean shouldRecreateProjection() {
    return RecorderSettings.getInstance().getMediaProjection() == null || Build.VERSION.SDK_INT > 33;
  }

  public boolean isProjectionExpired() {
    return RecorderSettings.getInstance().getMediaProjection() == null;
  }

  public void updateElapsedMs(long ms) {
    // Keeps elapsedMs and elapsedTime in step.
    elapsedMs = ms;
    setElapsedTime(ms);
  }

  public SlotPool getSlotPool() {
    return slotPool;
  }

  // shake

  public boolean isShakeEnabled() {
    // Any mode except DEFAULT and INACTIVE; the first getMode call may load from preferences.
    return getMode() != PlaybackMode.DEFAULT && getMode() != PlaybackMode.INACTIVE;
  }

  public PlaybackMode getShakeAction() {
    return getMode();
  }

  public void setPlaybackMode(PlaybackMode mode) {
    setMode(mode);
  }

  /** A new shake gesture starts from the untoggled state. */
  public void prepareShake() {
    toggled = false;
  }

  public void setShakeTipsShown(boolean shown) {
    PrefsHelper2.putBoolean3(PREF_SHAKE_TIPS, shown);
  }

  // resets

  public void applyChanges(boolean audio, boolean video) {
    // Only the audio argument has any effect: it makes the chosen source effective again, while
    // video is ignored.
    if (audio) {
      effectiveSource = audioSource;
    }
  }

  public void clearSession() {
    // Clears the stop reasons and lifecycle flags; recording and status are left to
    // resetAfterStop.
    started = false;
    finished = false;
    stopFromNotification = false;
    autoStopped = false;
    manualStop = false;
    stopTrigger = 0;
  }

  public void resetCounters() {
    pauseCount = 0;
    sampleCount = 0;
    skipCount = 0;
    dropCount = 0;
    // Unlike resetCounts, this also clears pauseCount and frameCount, but leaves elapsedTime.
    setFrameCount(0);
  }

  public void resetTimers() {
    elapsedMs = 0;
    setElapsedTime(0);
    // -1 marks both times as unset again.
    startTime = -1;
    stopTime = -1;
  }

  public void resetStats() {
    // Timelines are not cleared here; clearTimelines does that.
    resetCounters();
    resetTimers();
    restartCount = 0;
    resetErrorCode();
  }

  public void resetAfterStop() {
    // Status returns to IDLE and the effective source to the saved choice. Flags such as finished
    // stay until clearSession runs.
    recording = false;
    started = false;
    status = CaptureStatus.IDLE.code;
    effectiveSource = audioSource;
    playbackCaptureConfig = null;
  }

  public void reset() {
    // Post-stop fields, then session flags, then statistics, and finally the pending and toggle
    // flags.
    resetAfterStop();
    clearSession();
    resetStats();
    resumePending = false;
    resetPending = false;
    toggled = false;
  }

  public void resetState(Context context, boolean full) {
    // full also clears session flags and statistics; otherwise only the post-stop fields are
    // reset.
    if (full) {
      reset();
    } else {
      resetAfterStop();
    }
  }
}
