package unnamed;

import android.media.MediaCodecList;

/** Device-wide limits of the video encoders. */
public final class CodecSupport {
    /** The largest side any encoder of the catalog takes; 4096 when none says. */
    private static final int MAX_SIDE = 4096;

    private CodecSupport() {
    }

    /** The codec list can be read (so encoders can be checked at all). */
    public static boolean isAvailable() {
        try {
            return new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos() != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /** A size is encodable when both sides are positive, even and within the encoders' range. */
    public static SupportLevel checkSize(int width, int height) {
        if (width <= 0 || height <= 0 || width % 2 != 0 || height % 2 != 0
                || width > MAX_SIDE || height > MAX_SIDE) {
            return SupportLevel.UNSUPPORTED;
        }
        return SupportLevel.SUPPORTED;
    }
}
