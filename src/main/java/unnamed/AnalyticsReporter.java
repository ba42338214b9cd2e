/*
 * Builds and sends analytics events about screen-recording sessions. Most events are
 * EventBundleBuilder chains whose keys and fixed values come from StringDecoder2; a few go
 * straight to LogUtils with the install id from InstallIdStore attached. reportStart opens a
 * session: resetSessionState stamps sessionStartTime, zeroes the shared RecordingState size and
 * rotation, and may report device specs, then the start/action event pair is sent. Stop and finish
 * reports take durations from the shared volatile timestamps and add the resolution tier, the
 * getStorageLimit value, the foreground state and the battery level. When RecordingState's frame
 * rate is 102, reportRecordStop and reportEventPair send nothing and only reset the install id.
 */
package unnamed;

import android.graphics.Point;
import android.media.CamcorderProfile;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.milelia.screenrecorder.home.helper.AppInFrontListener;
import com.milelia.screenrecorder.home.service.RecordService;

import java.io.File;

/**
 * Only static members, so the three timestamp/session fields below are process-wide and shared by
 * every caller of every report method.
 */
public final class AnalyticsReporter {

    /**
     * Set only by markRecordStart, as an elapsedRealtime stamp. Zero means recording start was
     * never marked, and reportRecordFinish then reports a duration of 0. Volatile so a write on
     * one thread is seen by reads on another.
     */
    private static volatile long recordStartTime = 0L;

    /**
     * Set only by resetSessionState. buildBaseEvent and reportRecordStop measure elapsed time from
     * it, and only when it is positive.
     */
    private static volatile long sessionStartTime = 0L;

    /**
     * Token given to onSessionStarted. It stays null until that runs, and is attached to
     * logSessionInfo, reportRecordStop and reportEventPair events.
     */
    private static volatile String currentSessionId = null;

    /**
     * Maps the cached device mode to a decoded label. There are separate branches for: no cached
     * profile, WIFI, MOBILE, any other mode, and any Throwable, so callers always get a label and
     * never an exception.
     */
    public static String getNetworkType() {
        try {
            // Checking for a cached profile first means getCurrentMode is consulted only when a
            // profile exists.
            if (!DeviceProfileCache.hasCachedProfile()) {
                return StringDecoder2.decode("", "");
            }
            NetworkType2 mode = DeviceProfileCache.getCurrentMode();
            if (mode == NetworkType2.WIFI) {
                return StringDecoder2.decode("", "");
            } else if (mode == NetworkType2.MOBILE) {
                return StringDecoder2.decode("", "");
            } else {
                return StringDecoder2.decode("", "");
            }
        } catch (Throwable e) {
            return StringDecoder2.decode("", "");
        }
    }

    /**
     * resetSessionState must run first so that the event pair sees the zeroed rotation
     * (getStorageLimit then falls back to the base name) and an id ensured by getOrCreateId.
     */
    public static void reportStart(String action) {
        resetSessionState();
        reportEventPair(action, StringDecoder2.decode("", ""));
    }

    /**
     * generateId runs before getId so the logged bundle carries the new id. The token is kept in
     * currentSessionId for later events, then EventUploader is notified.
     */
    public static void onSessionStarted(String token) {
        InstallIdStore.generateId();
        currentSessionId = token;
        Bundle b = new Bundle();
        String id = InstallIdStore.getId();
        // The id is attached only when non-empty; the event is still logged without it. The same
        // pattern repeats in the logging methods below.
        if (!TextUtils.isEmpty(id)) {
            b.putString(StringDecoder2.decode("", ""), id);
        }
        LogUtils.logTaggedWithBundle(StringDecoder2.decode("", ""), token, b);
        EventUploader.notifyStart(token);
    }

    /**
     * Same bundle as onSessionStarted, but it neither generates an id nor touches
     * currentSessionId.
     */
    public static void logEvent(String eventName) {
        Bundle b = new Bundle();
        String id = InstallIdStore.getId();
        if (!TextUtils.isEmpty(id)) {
            b.putString(StringDecoder2.decode("", ""), id);
        }
        LogUtils.logTaggedWithBundle(StringDecoder2.decode("", ""), eventName, b);
        EventUploader.notifyEvent(eventName);
    }

    /**
     * Logged with an empty detail string. The install id and the current session id are each
     * attached only when non-empty.
     */
    public static void logSessionInfo() {
        Bundle b = new Bundle();
        String id = InstallIdStore.getId();
        if (!TextUtils.isEmpty(id)) {
            b.putString(StringDecoder2.decode("", ""), id);
        }
        if (!TextUtils.isEmpty(currentSessionId)) {
            b.putString(StringDecoder2.decode("", ""), currentSessionId);
        }
        LogUtils.logTaggedWithBundle(StringDecoder2.decode("", ""), "", b);
    }

    /**
     * Picks the plain logTagged call when no install id exists and the bundle variant otherwise.
     * The tag is caller-supplied, and only the install id is attached, not currentSessionId.
     */
    public static void logEventWithSession(String tag, String detail) {
        String id = InstallIdStore.getId();
        if (TextUtils.isEmpty(id)) {
            LogUtils.logTagged(tag, detail);
        } else {
            Bundle b = new Bundle();
            b.putString(StringDecoder2.decode("", ""), id);
            LogUtils.logTaggedWithBundle(tag, detail, b);
        }
    }

    /**
     * Integer division truncates the elapsed time: 65,400 becomes 65. The value is omitted when
     * elapsedTime is zero or negative.
     */
    public static void logRecordDuration(String token) {
        Bundle b = new Bundle();
        String id = InstallIdStore.getId();
        if (!TextUtils.isEmpty(id)) {
            b.putString(StringDecoder2.decode("", ""), id);
        }
        long dur = RecordService.elapsedTime;
        if (dur > 0) {
            b.putLong(StringDecoder2.decode("", ""), dur / 1000L);
        }
        LogUtils.logTaggedWithBundle(StringDecoder2.decode("", ""), token, b);
    }

    /**
     * Uses RecordingState's minimum dimension and falls back to the shorter side of the display
     * when that is not positive. For example, a 1080x2400 display gives 1080, which lands in the
     * 1080 tier. Any exception yields null.
     */
    private static String getScreenResolutionLabel() {
        try {
            int minDim = RecordingState.getInstance().getMinDimension();
            if (minDim <= 0) {
                Point size = DisplayUtils.getDisplaySize(AppContext.getContext());
                minDim = Math.min(size.x, size.y);
            }
            return getResolutionTier(minDim);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One of two decoded labels chosen by AppInFrontListener, or a third label if the check
     * throws.
     */
    private static String getForegroundState() {
        try {
            return AppInFrontListener.INSTANCE.isInFront()
                    ? StringDecoder2.decode("", "")
                    : StringDecoder2.decode("", "");
        } catch (Exception e) {
            return StringDecoder2.decode("", "");
        }
    }

    /**
     * A positive rotation from RecordingState is returned as is, so 90 gives 90. Otherwise the
     * base name, with the decoded pattern stripped out, is parsed as a long. The result is 0 when
     * the name is empty, nothing remains, or parsing fails (including values too big for a long).
     */
    private static long getStorageLimit() {
        int angle = RecordingState.getInstance().getRotationDegrees();
        if (angle > 0) {
            return (long) angle;
        }
        String baseName = RecorderSettings.getInstance().getBaseName();
        if (TextUtils.isEmpty(baseName)) {
            return 0L;
        }
        String digits = baseName.replaceAll(StringDecoder2.decode("", ""), "");
        if (TextUtils.isEmpty(digits)) {
            return 0L;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Takes the video format text before the first '['. The bracket must be past index 0, so a
     * leading '[' keeps the whole string. It then strips the decoded pattern, trims, parses a
     * float and rounds: a remainder of 29.97 gives 30.
     */
    private static long getRateValue() {
        String fmt = RecorderSettings.getInstance().getVideoFormat();
        if (TextUtils.isEmpty(fmt)) {
            return 0L;
        }
        int bracket = fmt.indexOf('[');
        String raw = (bracket > 0) ? fmt.substring(0, bracket) : fmt;
        String digits = raw.replaceAll(StringDecoder2.decode("", ""), "").trim();
        if (TextUtils.isEmpty(digits)) {
            return 0L;
        }
        try {
            return Math.round(Float.parseFloat(digits));
        } catch (NumberFormatException e0) {
            return 0L;
        }
    }

    /**
     * Only levels 1 through 100 pass. Zero, negatives, values over 100 and exceptions all become
     * 0, which buildBaseEvent treats as absent.
     */
    private static int getBatteryPercent() {
        try {
            int level = BatteryMonitor.getBatteryLevel();
            return (level > 0 && level <= 100) ? level : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * File.length returns 0 for a missing file, so that case also reports 0. The size is truncated
     * to whole kilobytes: 5,000 bytes gives 4.
     */
    private static long getFileSizeKb(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0L;
        }
        try {
            long sz = new File(filePath).length();
            return sz > 0 ? (sz / 1024L) : 0L;
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Thresholds are checked from highest down and the first match wins, so 1200 falls into the
     * 1080 tier. Anything below 360, including 0 or negative values, gets the last label.
     */
    private static String getResolutionTier(int dimension) {
        if (dimension >= 2160) return StringDecoder2.decode("", "");
        if (dimension >= 1440) return StringDecoder2.decode("", "");
        if (dimension >= 1080) return StringDecoder2.decode("", "");
        if (dimension >= 720) return StringDecoder2.decode("", "");
        if (dimension >= 640) return StringDecoder2.decode("", "");
        if (dimension >= 540) return StringDecoder2.decode("", "");
        if (dimension >= 480) return StringDecoder2.decode("", "");
        if (dimension >= 360) return StringDecoder2.decode("", "");
        return StringDecoder2.decode("", "");
    }

    /**
     * Fields shared by the error event in reportRecordFinish and by reportUploadResult. The caller
     * sends the returned builder, so more fields can be added first.
     */
    private static EventBundleBuilder buildBaseEvent(String category, String action, String installId) {
        EventBundleBuilder b = EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""), category)
                .putNonEmptyString(StringDecoder2.decode("", ""), action)
                .putNonEmptyString(StringDecoder2.decode("", ""), installId)
                .putNonEmptyString(StringDecoder2.decode("", ""), getScreenResolutionLabel())
                .putLong(StringDecoder2.decode("", ""), getStorageLimit())
                .putNonEmptyString(StringDecoder2.decode("", ""), getForegroundState());
        // Battery, RecordService.elapsedTime and session age are each added only when positive, so
        // unknown values are left out rather than sent as zero.
        int battery = getBatteryPercent();
        if (battery > 0) {
            b.putLong(StringDecoder2.decode("", ""), (long) battery);
        }
        if (RecordService.elapsedTime > 0) {
            b.putLong(StringDecoder2.decode("", ""), RecordService.elapsedTime);
        }
        // With a session start at 10,000 and now at 25,500, the value sent is 15,500.
        if (sessionStartTime > 0) {
            b.putLong(StringDecoder2.decode("", ""), SystemClock.elapsedRealtime() - sessionStartTime);
        }
        return b;
    }

    /**
     * Zeroing video size and rotation makes getScreenResolutionLabel and getStorageLimit use their
     * fallbacks until new values are set. getOrCreateId ensures an id exists before
     * reportDeviceSpec reads it.
     */
    public static void resetSessionState() {
        sessionStartTime = SystemClock.elapsedRealtime();
        RecordingState.getInstance().setVideoSize(0, 0);
        RecordingState.getInstance().setRotationDegrees(0);
        InstallIdStore.getOrCreateId();
        reportDeviceSpec();
    }

    /**
     * Separate from sessionStartTime; reportRecordFinish measures recording duration from this
     * stamp.
     */
    public static void markRecordStart() {
        recordStartTime = SystemClock.elapsedRealtime();
    }


    /**
     * Sends only when the saved resolution is at least 1440 and RecordingState's frame rate equals
     * 10. Any Throwable while collecting or sending is swallowed, so resetSessionState is never
     * interrupted by it.
     */
    private static void reportDeviceSpec() {
        try {
            int selectedRes = ResolutionHelper.getSavedResolution();
            if (selectedRes < 1440) {
                return;
            }
            if (RecordingState.getInstance().getFrameRate() != 10) {
                return;
            }
            EventBundleBuilder.create()
                    .putNonEmptyString(StringDecoder2.decode("", ""), InstallIdStore.getId())
                    .putLong(StringDecoder2.decode("", ""), selectedRes)
                    .putLong(StringDecoder2.decode("", ""), ResolutionHelper.getDefaultResolution())
                    .putNonEmptyString(StringDecoder2.decode("", ""), getNetworkType())
                    .putLong(StringDecoder2.decode("", ""), ResolutionHelper.isSupportedByDevice() ? 1L : 0L)
                    .putLong(StringDecoder2.decode("", ""), SurfaceEncoder.getOrientationMode())
                    .putLong(StringDecoder2.decode("", ""), MemoryInfo.getAvailableMemory())
                    .putLong(StringDecoder2.decode("", ""), MemoryInfo.getTotalMemory())
                    .send(StringDecoder2.decode("", ""));
        } catch (Throwable t) {
        }
    }

    /**
     * Sent at the end of reportRecordStop with the same id token. The rate value is added only
     * when positive.
     */
    private static void reportFileInfo(String token) {
        EventBundleBuilder b = EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""), getScreenResolutionLabel())
                .putLong(StringDecoder2.decode("", ""), getStorageLimit())
                .putNonEmptyString(StringDecoder2.decode("", ""), token);
        long rateValue = getRateValue();
        if (rateValue > 0) b.putLong(StringDecoder2.decode("", ""), rateValue);
        b.send(StringDecoder2.decode("", ""));
    }

    /**
     * Reads the id persisted to file: reportRecordStop writes that file and reportRecordFinish
     * deletes it. Nothing is sent when no id is read back, and the token version is added only
     * when positive.
     */
    public static void reportDeviceInfo() {
        String token = InstallIdStore.readIdFile();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        EventBundleBuilder b = EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                .putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                .putNonEmptyString(StringDecoder2.decode("", ""), token)
                .putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        b.putNonEmptyString(StringDecoder2.decode("", ""), InstallIdStore.getToken());
        int ver = InstallIdStore.getTokenVersion();
        if (ver > 0) b.putLong(StringDecoder2.decode("", ""), ver);
        b.send(StringDecoder2.decode("", ""));
    }

    /**
     * Duration counts from sessionStartTime, or is 0 if no session was started. Unlike
     * reportEventPair, the id is not reset here, so reportRecordFinish can still read it.
     */
    public static void reportRecordStop() {
        if (isStateSkipped()) {
            InstallIdStore.resetId();
            return;
        }
        long duration = (sessionStartTime > 0) ? (SystemClock.elapsedRealtime() - sessionStartTime) : 0;
        String token = InstallIdStore.getId();
        EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                .putNonEmptyString(StringDecoder2.decode("", ""), token)
                .putNonEmptyString(StringDecoder2.decode("", ""), getScreenResolutionLabel())
                .putLong(StringDecoder2.decode("", ""), getStorageLimit())
                .putMinLong(StringDecoder2.decode("", ""), duration)
                .putLong(StringDecoder2.decode("", ""), 3000L)
                .putNonEmptyString(StringDecoder2.decode("", ""), currentSessionId)
                .send(StringDecoder2.decode("", ""));
        // The id is persisted and the token saved with the resolution label and the storage value
        // narrowed to int, before the follow-up file-info event is sent.
        InstallIdStore.writeIdFile(token);
        InstallIdStore.saveToken(
                getScreenResolutionLabel(),
                (int) getStorageLimit());
        reportFileInfo(token);
    }

    /**
     * getErrorCategory decides whether this is an error: a null category means success. The
     * summary event picks its decoded label pair by that flag. On success it adds the duration
     * since markRecordStart and the kilobyte size of the file at the path given as errorReason.
     */
    public static void reportRecordFinish(boolean hasError, String errorReason,
            boolean hadPendingStop, int state, String token) {
        String id = InstallIdStore.getId();
        // The token is passed only when errorReason is non-null. With errorReason null, the
        // category depends on state alone: -6 gives a category, any other state gives null.
        String catId = getErrorCategory(state, errorReason == null ? null : token);
        boolean isError = catId != null;
        long recordDuration = (recordStartTime > 0)
                ? (SystemClock.elapsedRealtime() - recordStartTime)
                : 0;

        EventBundleBuilder summary = EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode(
                        isError ? "" : "",
                        isError ? "" : ""))
                .putNonEmptyString(StringDecoder2.decode("", ""), id)
                .putLong(StringDecoder2.decode("", ""), 10000L);
        if (!isError) {
            summary.putMinLong(StringDecoder2.decode("", ""), recordDuration)
                    .putLong(StringDecoder2.decode("", ""), getFileSizeKb(errorReason));
        }
        summary.send(StringDecoder2.decode("", ""));

        // The third field is chosen by whether the category equals one specific decoded category.
        // Elapsed time is added only when positive.
        if (isError) {
            EventBundleBuilder errB = EventBundleBuilder.create()
                    .putNonEmptyString(StringDecoder2.decode("", ""), catId)
                    .putNonEmptyString(StringDecoder2.decode("", ""), id)
                    .putNonEmptyString(StringDecoder2.decode("", ""),
                            StringDecoder2.decode("", "").equals(catId)
                                    ? StringDecoder2.decode("", "")
                                    : StringDecoder2.decode("", ""));
            if (RecordService.elapsedTime > 0) {
                errB.putLong(StringDecoder2.decode("", ""), RecordService.elapsedTime);
            }
            errB.send(StringDecoder2.decode("", ""));
        }

        // error事件
        if (!hadPendingStop && !StringDecoder2.decode("", "").equals(token)) {
            // Reached only when no stop was pending and the token differs from a decoded value.
            // getErrorMessages supplies the category and action for buildBaseEvent.
            String[] errs = getErrorMessages(state, token);
            buildBaseEvent(errs[0], errs[1], id)
                    .send(StringDecoder2.decode("", ""));
        }

        // Runs on every path through this method, so reportDeviceInfo finds no id file afterward.
        InstallIdStore.deleteIdFile();
        InstallIdStore.resetId();
    }

    /**
     * True only when RecordingState.getFrameRate returns 102.
     */
    private static boolean isStateSkipped() {
        int skipState = RecordingState.getInstance().getFrameRate();
        return skipState == 102;
    }

    /**
     * The message match is checked before the state, so it wins even when state is -6.
     */
    static String getErrorCategory(int state2, String errorMsg) {
        if (StringDecoder2.decode("", "").equals(errorMsg)) {
            return StringDecoder2.decode("", "");
        }
        if (state2 == -6) {
            return StringDecoder2.decode("", "");
        }
        return null;
    }

    /**
     * Returns a two-element array of category then action, which buildBaseEvent consumes. Message
     * rules are tried in order, then the state groups -1/-2 and -3/-5, then a fallback. A null
     * message goes straight to the state checks: for example, state -3 gives the second state
     * pair.
     */
    static String[] getErrorMessages(int state2, String errMsg) {
        if (errMsg != null) {
            if (StringDecoder2.decode("", "").equals(errMsg)) {
                return new String[] { StringDecoder2.decode("", ""), StringDecoder2.decode("", "") };
            }
            if (StringDecoder2.decode("", "").equals(errMsg)
                    || StringDecoder2.decode("", "").equals(errMsg)) {
                return new String[] { StringDecoder2.decode("", ""), StringDecoder2.decode("", "") };
            }
            if (StringDecoder2.decode("", "").equals(errMsg)) {
                return new String[] { StringDecoder2.decode("", ""), StringDecoder2.decode("", "") };
            }
            // The prefix rule is tried last among the message rules, so the exact matches above
            // take precedence.
            if (errMsg.startsWith(StringDecoder2.decode("", ""))) {
                return new String[] { StringDecoder2.decode("", ""), StringDecoder2.decode("", "") };
            }
        }
        if (state2 == -2 || state2 == -1) {
            return new String[] { StringDecoder2.decode("", ""), StringDecoder2.decode("", "") };
        } else if (state2 == -3 || state2 == -5) {
            return new String[] { StringDecoder2.decode("", ""), StringDecoder2.decode("", "") };
        }
        return new String[] { StringDecoder2.decode("", ""), StringDecoder2.decode("", "") };
    }

    /**
     * Sends only while hasPendingUpload reports an enabled config.
     */
    public static void reportUploadEvent() {
        if (!hasPendingUpload()) {
            return;
        }
        EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                .putNonEmptyString(StringDecoder2.decode("", ""), InstallIdStore.getId())
                .putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                .send(StringDecoder2.decode("", ""));
    }

    /**
     * Requires both an enabled upload config and a non-empty install id. result and token become
     * the category and action of the base event.
     */
    public static void reportUploadResult(String result, String token) {
        if (!hasPendingUpload()) {
            return;
        }
        String id = InstallIdStore.getId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        buildBaseEvent(result, token, id).send(StringDecoder2.decode("", ""));
    }

    /**
     * The network label goes in under two keys, along with a 64-bit runtime flag. The 2160p
     * camcorder flag is added only when the label equals one decoded value.
     */
    public static void reportNetworkState() {
        String networkType = getNetworkType();
        EventBundleBuilder b = EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""), networkType)
                .putNonEmptyString(StringDecoder2.decode("", ""), networkType)
                .putLong(StringDecoder2.decode("", ""),
                        DeviceProfileCache.isRuntime64Bit() ? 1L : 0L);
        if (StringDecoder2.decode("", "").equals(networkType)) {
            b.putLong(StringDecoder2.decode("", ""),
                    hasCamcorderProfile() ? 1L : 0L);
        }
        b.send(StringDecoder2.decode("", ""));
    }

    /**
     * Any Throwable from the profile query counts as no profile.
     */
    private static boolean hasCamcorderProfile() {
        try {
            return CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_2160P);
        } catch (Throwable t) {
            return false;
        }
    }


    /**
     * A null settings object sends nothing. Otherwise each field is copied under its own key.
     */
    public static void reportSettings(String token, RecordSettings settings) {
        if (settings == null)
            return;
        EventBundleBuilder b = EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""), token)
                .putLong(StringDecoder2.decode("", ""), settings.videoWidth)
                .putLong(StringDecoder2.decode("", ""), settings.videoHeight)
                .putNonEmptyString(StringDecoder2.decode("", ""), settings.resolution)
                .putNonEmptyString(StringDecoder2.decode("", ""), settings.quality)
                .putLong(StringDecoder2.decode("", ""), settings.bitRate)
                .putLong(StringDecoder2.decode("", ""), settings.frameRate)
                .putLong(StringDecoder2.decode("", ""), settings.audioBitRate)
                .putLong(StringDecoder2.decode("", ""), settings.audioSampleRate)
                .putNonEmptyString(StringDecoder2.decode("", ""), settings.orientation)
                .putLong(StringDecoder2.decode("", ""), settings.audioChannels)
                .putLong(StringDecoder2.decode("", ""), settings.recordDuration)
                .putLong(StringDecoder2.decode("", ""), settings.fileSize)
                .putLong(StringDecoder2.decode("", ""), settings.rotation)
                .putNonEmptyString(StringDecoder2.decode("", ""), settings.videoEncoder)
                .putNonEmptyString(StringDecoder2.decode("", ""), settings.audioEncoder)
                .putNonEmptyString(StringDecoder2.decode("", ""), settings.audioSource)
                .putNonEmptyString(StringDecoder2.decode("", ""), settings.outputFormat)
                .putNonEmptyString(StringDecoder2.decode("", ""), settings.savePath);
        b.send(StringDecoder2.decode("", ""));
    }

    /**
     * Booleans are encoded as 1 or 0. The foreground state is read directly from
     * AppInFrontListener, without getForegroundState's exception fallback.
     */
    public static void reportRecordSettings(String token, String path, boolean startInBg,
                                            boolean isLandscape, boolean isAlreadyStarted, String reason) {
        EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                .putNonEmptyString(StringDecoder2.decode("", ""), token)
                .putNonEmptyString(StringDecoder2.decode("", ""), path)
                .putLong(StringDecoder2.decode("", ""), startInBg ? 1L : 0L)
                .putNonEmptyString(StringDecoder2.decode("", ""),
                        AppInFrontListener.INSTANCE.isInFront()
                                ? StringDecoder2.decode("", "")
                                : StringDecoder2.decode("", ""))
                .putLong(StringDecoder2.decode("", ""), (long) (isLandscape ? 1 : 0))
                .putLong(StringDecoder2.decode("", ""), isAlreadyStarted ? 1L : 0L)
                .putNonEmptyString(StringDecoder2.decode("", ""), reason)
                .send(StringDecoder2.decode("", ""));
    }

    /**
     * Sends fixed decoded values, a constant 0, the caller's label, and the pressed and selected
     * flags as 1 or 0.
     */
    public static void reportToggle(String t, boolean pressed, boolean selected) {
        EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                .putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                .putNonEmptyString(StringDecoder2.decode("", ""), t)
                .putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                .putLong(StringDecoder2.decode("", ""), 0L)
                .putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                .putLong(StringDecoder2.decode("", ""), pressed ? 1L : 0L)
                .putLong(StringDecoder2.decode("", ""), selected ? 1L : 0L)
                .send(StringDecoder2.decode("", ""));
    }

    public static void reportRecordQuality(String category, String action, boolean hwEncoding,
                                           boolean surfaceEncoding, boolean resizeEnabled,
                                           int texWidth, int texHeight, int texBitrate,
                                           String videoToken, boolean audioEnabled, boolean videoAudioFocus,
                                           AudioSource audioInput, AudioSource audioOutput,
                                           String filePath, long fileExists, long recSize,
                                           long recLength,
                                           long audioDuration, long videoDuration) {
        // The fields in this chain are always sent. The optional values below are added only when
        // present.
        EventBundleBuilder b = EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                .putNonEmptyString(StringDecoder2.decode("", ""), category)
                .putNonEmptyString(StringDecoder2.decode("", ""), action)
                .putNonEmptyString(StringDecoder2.decode("", ""),
                        AppInFrontListener.INSTANCE.isInFront()
                                ? StringDecoder2.decode("", "")
                                : StringDecoder2.decode("", ""))
                .putLong(StringDecoder2.decode("", ""), surfaceEncoding ? 1L : 0L)
                .putLong(StringDecoder2.decode("", ""), resizeEnabled ? 1L : 0L)
                .putLong(StringDecoder2.decode("", ""), (long) texWidth)
                .putLong(StringDecoder2.decode("", ""), (long) texHeight)
                .putLong(StringDecoder2.decode("", ""), texBitrate)
                .putLong(StringDecoder2.decode("", ""), audioEnabled ? 1L : 0L)
                .putLong(StringDecoder2.decode("", ""), audioEnabled ? 1L : 0L)
                .putLong(StringDecoder2.decode("", ""), videoAudioFocus ? 1L : 0L);
        // Strings are added only when non-empty and audio sources only when non-null. Each long is
        // added only when zero or more, so callers pass a negative value to leave it out.
        if (!TextUtils.isEmpty(videoToken)) {
            b.putNonEmptyString(StringDecoder2.decode("", ""), videoToken);
        }
        if (audioInput != null)
            b.putLong(StringDecoder2.decode("", ""), audioInput.getValue());
        if (audioOutput != null)
            b.putLong(StringDecoder2.decode("", ""), audioOutput.getValue());
        if (!TextUtils.isEmpty(filePath)) {
            b.putNonEmptyString(StringDecoder2.decode("", ""), filePath);
        }
        if (fileExists >= 0)
            b.putMinLong(StringDecoder2.decode("", ""), fileExists);
        if (recSize >= 0)
            b.putMinLong(StringDecoder2.decode("", ""), recSize);
        if (recLength >= 0)
            b.putMinLong(StringDecoder2.decode("", ""), recLength);
        if (audioDuration >= 0)
            b.putMinLong(StringDecoder2.decode("", ""), audioDuration);
        if (videoDuration >= 0)
            b.putMinLong(StringDecoder2.decode("", ""), videoDuration);
        b.send(StringDecoder2.decode("", ""));
    }

    /**
     * True only when a config exists and reports enabled. Exceptions count as false.
     */
    private static boolean hasPendingUpload() {
        try {
            return RecorderSettings.getInstance().getConfig() != null
                    && RecorderSettings.getInstance().getConfig().isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends two events that share the id, resolution label, storage value and session id: first a
     * fixed decoded category with 3000, then one carrying the caller's action and token. The id is
     * reset afterward.
     */
    public static void reportEventPair(String action, String token) {
        if (isStateSkipped()) {
            InstallIdStore.resetId();
            return;
        }
        String id = InstallIdStore.getId();
        // Computed once so both events carry identical values even if the shared state changes
        // between sends.
        String screenRes = getScreenResolutionLabel();
        long storageLimit = getStorageLimit();
        EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                .putNonEmptyString(StringDecoder2.decode("", ""), id)
                .putNonEmptyString(StringDecoder2.decode("", ""), screenRes)
                .putLong(StringDecoder2.decode("", ""), storageLimit)
                .putLong(StringDecoder2.decode("", ""), 3000L)
                .putNonEmptyString(StringDecoder2.decode("", ""), currentSessionId)
                .send(StringDecoder2.decode("", ""));
        EventBundleBuilder.create()
                .putNonEmptyString(StringDecoder2.decode("", ""), action)
                .putNonEmptyString(StringDecoder2.decode("", ""), id)
                .putNonEmptyString(StringDecoder2.decode("", ""), screenRes)
                .putLong(StringDecoder2.decode("", ""), storageLimit)
                .putNonEmptyString(StringDecoder2.decode("", ""), token)
                .putNonEmptyString(StringDecoder2.decode("", ""), currentSessionId)
                .send(StringDecoder2.decode("", ""));
        InstallIdStore.resetId();
    }


    // ---- the names CustomReceiver uses ----

    public static void reportEvent(String action, String token) {
        // Same as reportEventPair, with no session reset first.
        reportEventPair(action, token);
    }

    public static void reportAction(String eventName) {
        // Same as logEvent: a direct LogUtils entry and an EventUploader notification.
        logEvent(eventName);
    }

    /** Where a recording was started from: a new session's start event. */
    public static void reportSource(String source) {
        // Goes through reportStart, so resetSessionState, and possibly reportDeviceSpec, runs
        // before the event pair.
        reportStart(source);
    }
}
