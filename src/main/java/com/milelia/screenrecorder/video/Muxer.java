/*
 * Wraps a native media library: it probes a file's media properties, runs a conversion, and passes
 * native callbacks on to an Android Handler as Messages. The library is loaded once in the static
 * initializer, and the query and control methods check that flag first; they then throw, return an
 * error code or do nothing. The probing methods read a text report from nativeGetVideoInfo, split
 * it into lines and match each line by prefix, taking the text after the prefix plus one separator
 * character as the value. A conversion stores the expected duration, takes a process-wide lock and
 * blocks in native code, and the native side reports back through updateProgress,
 * notifyTransCodeResult, onExit and appendInfo. setHandler has to be called before that, or the
 * progress, result and exit messages are dropped.
 */
package com.milelia.screenrecorder.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.milelia.screenrecorder.ijkplayer.data.ParamInfoV14;
import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.CodedException2;
import unnamed.DeviceCompat;
import unnamed.Logger3;
import unnamed.MediaInfo;
import unnamed.NativeLoader;
import unnamed.StringDecoder2;

@SuppressLint("InlinedApi")
public class Muxer
{
    private static final String logTag = StringDecoder2.decode("", "");
    /**
     * Set once when the class loads and never changed, so every later check sees the same outcome
     * of NativeLoader.load.
     */
    private static final boolean libraryLoaded;
    /**
     * Static, so it serialises conversions across all Muxer instances, not just within one.
     */
    private static final ReentrantLock convertLock;
    /**
     * Shared by every instance and by the static callbacks; each Message built below goes to
     * whichever Handler was set last.
     */
    private static Handler handler;
    static
    {
        libraryLoaded = NativeLoader.load();
        convertLock = new ReentrantLock();
    }

    private Context context;
    private boolean aborted;
    /**
     * Last percentage sent to the handler; convert resets it to 0 so that a new run's first report
     * is always sent.
     */
    private int progress = 0;
    private boolean enabled = true;
    /**
     * Divisor for updateProgress; convert sets it before entering native code so that progress
     * callbacks during that run use this run's length.
     */
    private long duration; // duration in microsecond

    public static native void nativeRelease();

    private static native String nativeGetExtensionByCodecName(String musicCodec);

    private static native int nativeConcatFiles(String[] files, String outputFile);

    private static native int nativeCopyAudio(String audioFile, String outputFile);

    public static native void nativeCauseCrash();

    public static native byte[] nativeGenerateWaveformData(String filename, long startTimeMs, long endTimeMs, int waveformSize);

    public static native long nativeSeekTo(long microSecond);

    public static native int nativeOpenVideoFile(String filePath, int zeroConvert);

    public static native void nativeCloseVideoFile();

    public static native int nativeGetNextFrame(Bitmap bitmap);

    public static native void getKeyFrameNearTime(long microSeconds);

    public static native int nativeSaveBitmapAsPng(Bitmap bitmap, String filePath, int x, int y);

    private native void nativeInstallCrashHandler(String crashFileDir);

    private native int nativeConvert(ParamInfoV14 param);

    private native int nativeConvert2(String cmd, char logTag);

    private static native String nativeGetVideoInfo(Context context, String filePath);

    private static native long nativeGetNearKeyFrame(String videoFilePath, long microSecond);

    private static native boolean nativeCancel();

    private static native boolean nativeIsSaving();

    public static boolean isLibraryLoaded()
    {
        return libraryLoaded;
    }

    public static boolean isSaving()
    {
        // Throws instead of calling the native method when loading failed, unlike release, which
        // silently does nothing in that case.
        if (!libraryLoaded)
            throw new IllegalStateException(StringDecoder2.decode("", ""));
        return nativeIsSaving();
    }

    public static boolean cancel()
    {
        if (!libraryLoaded)
            throw new IllegalStateException(StringDecoder2.decode("", ""));
        return nativeCancel();
    }

    public static void release()
    {
        // Without the library there is nothing to release, so this returns quietly, and any
        // Throwable from the native side is printed rather than thrown.
        if (!libraryLoaded)
            return;
        try
        {
            nativeRelease();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    // 解析媒体信息
    public static MediaInfo getVideoInfo(Context context, String filePath)
    {
        Logger3.d(logTag, StringDecoder2.decode("", ""));
        // Unlike fillVideoFileInfo, which returns 4355 here, this method throws a CodedException2
        // carrying that code.
        if (!libraryLoaded)
        {
            Logger3.e(logTag, StringDecoder2.decode("", ""));
            throw new CodedException2(4355);
        }
        String v;
        try
        {
            // A Throwable from native code ends the probe with null, so callers must handle a null
            // MediaInfo.
            v = nativeGetVideoInfo(context, filePath);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            return null;
        }
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setPath(filePath);
        String[] lines = v.split(StringDecoder2.decode("", ""));
        // Each line is tested against the prefixes in order and only the first match is used; a
        // line that matches none is ignored.
        for (String part : lines)
        {
            if (part.startsWith(StringDecoder2.decode("", "")))
            {
                int r = Integer.parseInt(part.substring(StringDecoder2.decode("", "").length() + 1));
                // A negative value on this line ends parsing at once with null, even if a duration
                // or title was read from earlier lines.
                if (r < 0)
                {
                    return null;
                }

            }
            else if (part.startsWith(StringDecoder2.decode("", "")))
            {
                double dur = Double.parseDouble(part.substring(StringDecoder2.decode("", "").length() + 1));
                // The report gives seconds and MediaInfo is given microseconds, e.g. 2.5 becomes
                // 2,500,000.
                mediaInfo.setDuration(dur * 1000.0 * 1000.0);
            }
            else if (part.startsWith(StringDecoder2.decode("", "")))
            {
                String title = part.substring(StringDecoder2.decode("", "").length() + 1);
                mediaInfo.setTitle(title);
            }
        }
        return mediaInfo;
    }

    // 解析媒体信息
    public static int fillVideoFileInfo(Context context, String filePath, VideoFileInfo videoFile)
    {
        Logger3.d(logTag, StringDecoder2.decode("", ""));
        // A null target is checked before the library flag, so it yields 4354 even when the
        // library is not loaded.
        if (videoFile == null)
        {
            Logger3.e(logTag, StringDecoder2.decode("", ""));
            return 4354;
        }
        if (!libraryLoaded)
        {
            Logger3.e(logTag, StringDecoder2.decode("", ""));
            return 4355;
        }
        String v;
        try
        {
            // If this throws, the report becomes empty; no prefix then matches, context_random
            // stays -1 and the method returns 4353.
            v = nativeGetVideoInfo(context, filePath);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            v = "";
        }
        Logger3.d(logTag, StringDecoder2.decode("", "") + filePath
            + StringDecoder2.decode("", "") + v);
        String[] lines = v.split(StringDecoder2.decode("", ""));
        int trackCount = 0;
        boolean looping = false;
        // Defaults used when the report has no matching line; frameRate falls back to 25 and the
        // track indexes to -1.
        float frameRate = 25;
        int rotation = 0;
        double duration = 0;

        int srcWidth = 0;
        int srcHeight = 0;

        boolean audioEnabled = false;
        int channelCount = 0;
        String audioCodec = null;
        int bitrate = 0;

        boolean videoEnabled = false;
        String pixFmt = null;

        double timestamp = 0;
        double cropLeft = 0;
        double cropRight = 0;
        double cropTop = 0;
        double cropBottom = 0;

        int videoTrackIndex = -1;
        int audioTrackIndex = -1;
        int context_random = -1;

        // Prefixes are tried top to bottom and a line fills only the first branch whose prefix it
        // starts with. When a key repeats, the last line wins. A malformed number makes parseInt
        // or parseDouble throw NumberFormatException out of this method.
        for (int i = 0; i < lines.length; i ++)
        {
            if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                context_random = Integer.parseInt(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                videoTrackIndex = Integer.parseInt(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                audioTrackIndex = Integer.parseInt(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                timestamp = Double.parseDouble(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                rotation = Integer.parseInt(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                srcWidth = Integer.parseInt(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                srcHeight = Integer.parseInt(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                audioCodec = lines[i].substring(StringDecoder2.decode("", "").length() + 1);
                // Seeing this line at all marks audio as present; pixFmt below does the same for
                // video.
                audioEnabled = true;
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                pixFmt = lines[i].substring(StringDecoder2.decode("", "").length() + 1);
                videoEnabled = true;
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                frameRate = Float.parseFloat(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                trackCount = Integer.parseInt(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                bitrate = Integer.parseInt(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                channelCount = Integer.parseInt(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                duration = Double.parseDouble(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                cropLeft = Double.parseDouble(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                cropTop = Double.parseDouble(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                cropRight = Double.parseDouble(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                cropBottom = Double.parseDouble(lines[i].substring(StringDecoder2.decode("", "").length() + 1));
            }
            else if (lines[i].startsWith(StringDecoder2.decode("", "")))
            {
                String v1 = lines[i].substring(StringDecoder2.decode("", "").length() + 1);
                // The flag is true when the value equals one string or contains either of two
                // others. Each occurrence of the key overwrites the flag, so the last such line
                // decides it.
                if (v1.equals(StringDecoder2.decode("", "")))
                    looping = true;
                else if (v1.contains(StringDecoder2.decode("", "")))
                {
                    looping = true;
                }
                else if (v1.contains(StringDecoder2.decode("", "")))
                {
                    looping = true;
                }
                else
                    looping = false;
            }
        }

        // This key must be present and non-negative; otherwise the whole probe fails with 4353 and
        // videoFile is left untouched.
        if (context_random < 0)
        {
            Logger3.e(logTag, StringDecoder2.decode("", "") + v);
            return 4353;
        }

        int videoWidth;
        int videoHeight;
        // Quarter turns swap the axes, e.g. 1920x1080 with rotation 90 or 270 is stored as
        // 1080x1920. Since Java's % keeps the sign, -90 also swaps.
        if (rotation % 180 == 0)
        {
            videoWidth = srcWidth;
            videoHeight = srcHeight;
        }
        else
        {
            videoWidth = srcHeight;
            videoHeight = srcWidth;
        }

        // 时长过小时取各时长中的最大值
        if (timestamp < 0.1)
        {
            // A timestamp under 0.1 is raised to the larger of cropBottom and cropRight, e.g. 0
            // with cropRight 8.0 and cropBottom 7.5 becomes 8.0.
            double maxDuration = Math.max(Math.max(cropBottom, cropRight), timestamp);
            timestamp = maxDuration;
        }

        // A non-positive cropBottom always ends up equal to timestamp, and a positive one is
        // capped at it, e.g. 15 with timestamp 12 becomes 12. cropRight below follows the same
        // rule.
        if (cropBottom <= 0)
        {
            cropBottom = Math.min(cropBottom, timestamp);
            if (cropBottom <= 0)
                cropBottom = timestamp;
        }
        else
            cropBottom = Math.min(cropBottom, timestamp);

        if (cropRight <= 0)
        {
            cropRight = Math.min(cropRight, timestamp);
            if (cropRight <= 0)
                cropRight = timestamp;
        }
        else
            cropRight = Math.min(cropRight, timestamp);

        // Looping media overrides the values just derived with the fixed 9999.9f, for both
        // timestamp and cropRight only.
        if (looping)
        {
            timestamp = 9999.9f;
            cropRight = 9999.9f;
        }

        videoFile.setWidth(videoWidth);
        videoFile.setHeight(videoHeight);
        videoFile.setTimestamp(timestamp);
        videoFile.setRotation(rotation);
        videoFile.setDuration(duration);
        videoFile.setCropLeft(cropLeft);
        videoFile.setCropTop(cropTop);
        videoFile.setCropRight(cropRight);
        videoFile.setCropBottom(cropBottom);
        videoFile.setVideoEnabled(videoEnabled);
        videoFile.setAudioEnabled(audioEnabled);
        // The pixel-format line is stored through setCodecName and the audio codec line through
        // setDisplayName; the whole raw report is kept with setLabel.
        videoFile.setCodecName(pixFmt);
        videoFile.setDisplayName(audioCodec);
        videoFile.setFrameRate(frameRate);
        videoFile.setTrackCount(trackCount);
        videoFile.setBitrate(bitrate);
        videoFile.setChannelCount(channelCount);
        videoFile.setLabel(v);
        videoFile.setLooping(looping);
        videoFile.setTrackIndex(videoTrackIndex);
        videoFile.setAudioTrackIndex(audioTrackIndex);
        // Success is 1, while failures return the codes 4353, 4354 and 4355 above, so callers test
        // for 1 rather than for 0.
        return 1;
    }

    public int convert(long duration, String filePath, char sessionId, ConvertCallback listener)
    {
        // An aborted instance returns 0 before touching progress, duration or the lock.
        if (aborted)
            return 0;
        this.progress = 0;
        this.duration = duration;
        try
        {
            try
            {
                // Blocks until no other conversion holds the static lock. If the wait is
                // interrupted, the thread's interrupt flag is restored and 0 is returned, so a
                // caller cannot tell this from an aborted instance by the return value alone.
                convertLock.lockInterruptibly();
            }
            catch (InterruptedException e)
            {
                // 这样库的调用者就可以检查Thread.currentThread().isInterrupted()来确定发生了什么
                Thread.currentThread().interrupt();
                return 0;
            }

            try
            {
                // filePath is passed as the command text together with sessionId. The native call
                // returns only when the conversion finishes, and it reports progress through the
                // callbacks below meanwhile.
                return nativeConvert2(filePath, sessionId);
            }
            finally
            {
                // Reached only after the lock was acquired, so unlock always pairs with a
                // successful lockInterruptibly.
                convertLock.unlock();
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            return -1;
        }
    }

    public static void setHandler(Handler handler)
    {
        // Writes under the class monitor, while the callbacks read the field without it.
        synchronized (Muxer.class)
        {
            Muxer.handler = handler;
        }
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    @Keep
    public void crashCallback(String data)
    {
    }

    // jni回调函数，不要改名
    @Keep
    public void notifyTransCodeResult(int result)
    {
        // Posts the native result in arg1 under what 20484, unless there is no handler or
        // DeviceCompat.shouldSuppressNotify returns true.
        if (handler != null && !DeviceCompat.shouldSuppressNotify())
        {
            Message msg = Message.obtain(handler, 20484);
            msg.arg1 = result;
            handler.sendMessage(msg);
        }
    }

    // jni回调函数，不要改名
    @Keep
    public void updateProgress(double seconds)
    {
        if (handler == null)
            return;
        // seconds is scaled to microseconds to match duration, e.g. 2.5 s of a 10,000,000 µs file
        // gives 25. With duration 0 the double division yields Infinity, which clamps to 100, or
        // NaN at 0 seconds, which casts to 0.
        int percent = (int)(seconds * 100.0 * 1E06 / duration);
        if (percent > 100)
            percent = 100;
        // A message is sent only when the whole percentage changes, so many callbacks within one
        // percent produce a single message, with arg1 fixed at 1 and the percent in arg2.
        if (progress != percent) {
            progress = percent;
            Message msg = Message.obtain();
            msg.what = 20481;
            msg.arg1 = 1;
            msg.arg2 = progress;
            handler.sendMessage(msg);
        }
    }

    // jni回调函数，不要改名
    @Keep
    public static void onExit(int result)
    {
        Logger3.e(logTag, StringDecoder2.decode("", ""));
        // Static and therefore independent of any instance; it forwards the exit result in arg1
        // under what 20483.
        if (handler != null)
        {
            Message msg = Message.obtain();
            msg.what = 20483;
            msg.arg1 = result;
            handler.sendMessage(msg);
        }
    }

    // jni回调函数，不要改名
    @Keep
    public static void appendInfo(byte[] data, int level)
    {
        String v;
        try
        {
            // A charset name the platform does not support ends the callback after printing the
            // exception.
            v = new String(data, StringDecoder2.decode("", ""));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return;
        }
        // Empty text is dropped before logging; otherwise it is logged at the level passed from
        // native code.
        if (TextUtils.isEmpty(v))
            return;
        Logger3.log(level, StringDecoder2.decode("", ""), v);
        if (level == 8)
        {
            v.contains(StringDecoder2.decode("", ""));
        }
        v.startsWith(StringDecoder2.decode("", ""));
    }

    public interface ConvertCallback {}
}
