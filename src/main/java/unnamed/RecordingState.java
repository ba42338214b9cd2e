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
  private static volatile RecordingState instance;

  private int errorCode = 0;
  private String lastKey = "";
  private boolean enabled = true;
  private boolean locked = false;
  private boolean prepared = false;
  private volatile String videoTimeline = "";
  private volatile String audioTimeline = "";
  private String cpuInfo = "";
  private String gpuInfo = "";
  private String memInfo = "";
  private String screenInfo = "";
  private String codecInfo = "";
  private boolean deviceInfoReady = false;
  private int cachedInt = -1;
  private float cachedDensity = -1;
  private long startTime = -1;
  private long stopTime = -1;
  private int frameRate = 10;
  private PlaybackMode lastKnownMode = PlaybackMode.RECORDING;
  private PlaybackMode currentMode = PlaybackMode.UNSET;
  private volatile int videoWidth = 0;
  private volatile int videoHeight = 0;
  private volatile int rotationDegrees = 0;
  private int resultCode = -1;
  private boolean autoStart = true;

  private RecordingState() {
    initialize();
  }

  public static RecordingState getInstance() {
    if (instance == null) {
      instance = new RecordingState();
      packageName = AppContext.get().getPackageName();
    }
    return instance;
  }

  public Bitmap getBitmap(String str) {
    if (TextUtils.isEmpty(str)) {
      return null;
    }
    return ImageCache.getCache().get(str);
  }

  public void cacheBitmap(String str, Bitmap bitmap) {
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
    return bitmap != null && !bitmap.isRecycled();
  }

  public boolean isEnabled(){
    return this.enabled;
  }

  public void setEnabled(boolean enabled){
    this.enabled = enabled;
  }

  public boolean isActiveState(CaptureStatus mode){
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
            .getSystemService(StringDecoder2.decode("", ""));
    if (isForce || killedProcesses == null
            || killedProcesses.isEmpty()) {
      if (killedProcesses == null) {
        killedProcesses = new ArrayList<>();
      } else {
        killedProcesses.clear();
      }
      List<ActivityManager.RunningAppProcessInfo> processes = ProcessUtils.getRunningProcesses(
              AppContext.get());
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
          if (!packageName
                  .equals(processInfo.processName)) {
            manager.killBackgroundProcesses(
                    processInfo.processName);
            killedProcesses.add(processInfo.processName);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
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

  private List<String> killedProcesses;//记录被杀掉的进程名称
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
            .getSystemService(StringDecoder2.decode("", ""));
    if (isForce || killedProcesses == null
            || killedProcesses.isEmpty()) {
      PackageManager pm = context.getPackageManager();
      List<PackageInfo> list = pm.getInstalledPackages(0);
      if (killedProcesses == null) {
        killedProcesses = new ArrayList<>();
      } else {
        killedProcesses.clear();
      }
      try {
        for (int i = 0; i < list.size(); i++) {
          PackageInfo pi = list.get(i);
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
    return getMode() != PlaybackMode.INACTIVE;
  }

  public void setRatio(float ratio) {
    this.ratio = ratio;
  }

  public boolean hasTimelines() {
    return !TextUtils.isEmpty(videoTimeline)
            || !TextUtils.isEmpty(audioTimeline);
  }

  public void detectEncoder() {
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
    return rotationDegrees > 0 ? rotationDegrees : 0;
  }

  public void setMode(PlaybackMode mode) {
    currentMode = mode;
    if (mode != PlaybackMode.INACTIVE) {
      lastKnownMode = mode;
    }
    PreferenceStore.saveMode(mode.getValue());
  }

  public int getMinDimension() {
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
    supportsDirect = b;
    supportsDirectChecked = true;
  }

  private float zoomLevel;

  public boolean hasVideo() {
    return hasVideo;
  }

  public void setHighQuality(boolean isMax) {
    highQuality = isMax;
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
    boolean b = checkSupportsDirect();
    setAudioMuted(b);
  }

  public void setStopping(boolean z) {
    if (z) {
      Logger6.log(
              StringDecoder2.decode("", ""));
    }
    stopping = z;
  }

  public boolean isRecordingActive() {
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
}
