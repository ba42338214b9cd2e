package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.milelia.screenrecorder.base.bean.GlitchEffectInfo;

import java.util.List;

/**
 * The export profile: what the export service ({@code RecordingService} and its {@link MuxTask})
 * writes and from which inputs. Built by {@link ExportConfigBuilder}, kept in the preferences as JSON
 * ({@link AppPreferences#getProfile}, {@link SettingsStore#getPendingPayload}).
 */
public class ExportConfig {

    private static final String TAG = StringDecoder2.decode("", "");

    /** The file that the export writes. */
    public String outputPath;
    /** Intermediate file of the export and the prefix of its side files. */
    public String tempPath;
    public String tempPrefix;
    public String overlayPath;
    public String workPath;
    public String auxWorkPath;
    public String coverPath;
    public String userName;
    public String description;
    /** The template the export was made from, if any. */
    public String templateName;

    public int width;
    public int height;
    /** Video bit rate of the output. */
    public int bitRate;
    /** Bit rate estimated from the sources. */
    public int bitrate;
    public int baseBitrate;
    public int format;
    public int rotation;
    public int sampleRate;
    public int channels;
    public int maxDurationMs;
    public int fadeMs;
    public int defaultValue;
    /** Length of the output, in microseconds. */
    public long durationMs;
    public float frameRate;

    /** The export runs without notifications. */
    public boolean hidden;
    /** The export may lower the resolution when it fails again and again. */
    public boolean autoScale;
    public boolean enabled;
    public boolean preview;
    public boolean muted;
    public boolean reversed;

    /** The video clips, in the order they are joined. */
    public List<VideoClip> clips;
    public List<VideoOverlayView> videoClips;
    public List<AudioClip> audioClips;
    public List<TrackSettings> trackSettings;
    public List<TextItem2> items;
    public List<?> effects;
    public GlitchEffectInfo glitchEffect;

    public static String serialize(Context context, ExportConfig config) {
        if (config == null) {
            return null;
        }
        try {
            return new Gson().toJson(config);
        } catch (Throwable e) {
            Logger3.warn(TAG, StringDecoder2.decode("", "") + e);
            return null;
        }
    }

    public static ExportConfig deserialize(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, ExportConfig.class);
        } catch (Throwable e) {
            Logger3.warn(TAG, StringDecoder2.decode("", "") + e);
            return null;
        }
    }

    public static String toStoredString(Context context, ExportConfig config) {
        return serialize(context, config);
    }

    public static ExportConfig fromString(Context context, String json) {
        return deserialize(context, json);
    }

    @Override
    public String toString() {
        return StringDecoder2.decode("", "") + outputPath + StringDecoder2.decode("", "") + width
                + StringDecoder2.decode("", "") + height + StringDecoder2.decode("", "") + bitRate
                + StringDecoder2.decode("", "") + (clips == null ? 0 : clips.size());
    }
}
