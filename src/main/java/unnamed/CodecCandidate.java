package unnamed;

import android.media.MediaCodecInfo;
import android.text.TextUtils;

import java.util.Locale;

/**
 * A decoder the player may use for a mime type, ranked: hardware decoders of the known vendors
 * first, then other standard ones, secure and software decoders last.
 */
public class CodecCandidate {
    private static final String TAG = "CodecCandidate";

    public static final int RANK_TESTED = 800;
    public static final int RANK_LAST_CHANCE = 600;
    public static final int RANK_SECURE = 300;
    public static final int RANK_SOFTWARE = 200;
    public static final int RANK_NON_STANDARD = 100;

    private static final String[] HARDWARE_PREFIXES = {
            "omx.qcom.", "omx.exynos.", "omx.mtk.", "omx.nvidia.", "omx.intel.", "omx.hisi.",
            "omx.amlogic.", "omx.rk.", "omx.sec.", "c2.qti.", "c2.exynos.", "c2.mtk.", "c2.hisi."
    };

    public MediaCodecInfo codecInfo;
    public int rank;
    public String mimeType;

    /** The candidate for the decoder and type, null when it is no decoder of that type. */
    public static CodecCandidate create(MediaCodecInfo info, String mimeType) {
        if (info == null || info.isEncoder() || TextUtils.isEmpty(info.getName())) {
            return null;
        }
        CodecCandidate candidate = new CodecCandidate();
        candidate.codecInfo = info;
        candidate.mimeType = mimeType;
        candidate.rank = rankOf(info.getName().toLowerCase(Locale.US));
        return candidate;
    }

    private static int rankOf(String name) {
        if (!name.startsWith("omx.") && !name.startsWith("c2.")) {
            return RANK_NON_STANDARD;
        }
        if (name.startsWith("omx.google.") || name.startsWith("c2.android.") || name.startsWith("omx.ffmpeg.")
                || name.contains(".sw.")) {
            return RANK_SOFTWARE;
        }
        if (name.endsWith(".secure")) {
            return RANK_SECURE;
        }
        for (String prefix : HARDWARE_PREFIXES) {
            if (name.startsWith(prefix)) {
                return RANK_TESTED;
            }
        }
        return RANK_LAST_CHANCE;
    }

    /** Logs the profiles and levels the decoder supports for the type. */
    public void dumpProfileLevels(String mimeType) {
        try {
            MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(mimeType);
            if (caps == null || caps.profileLevels == null) {
                return;
            }
            for (MediaCodecInfo.CodecProfileLevel level : caps.profileLevels) {
                if (level != null) {
                    Logger3.log(TAG, codecInfo.getName() + " profile " + level.profile + " level " + level.level);
                }
            }
        } catch (Throwable e) {
            Logger3.log(TAG, "no capabilities for " + mimeType + ": " + e);
        }
    }
}
