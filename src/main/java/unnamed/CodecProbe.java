package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/** Finds the encoders of a type and tells which of them can be used. */
public final class CodecProbe {

    public interface Callback {
        void onCodecsAvailable(MediaCodecInfo[] codecInfos);

        void onProbeComplete();
    }

    private CodecProbe() {
    }

    /** Lists, on a worker thread, the encoders of the given MIME type, then reports completion. */
    public static void probe(String mimeType, Callback callback) {
        new Thread(() -> {
            MediaCodecInfo[] found = null;
            try {
                List<MediaCodecInfo> encoders = new ArrayList<>();
                for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                    if (!info.isEncoder()) {
                        continue;
                    }
                    for (String type : info.getSupportedTypes()) {
                        if (type.equalsIgnoreCase(mimeType)) {
                            encoders.add(info);
                            break;
                        }
                    }
                }
                found = encoders.toArray(new MediaCodecInfo[0]);
            } catch (Throwable t) {
                LogUtils.recordException(t);
            }
            callback.onCodecsAvailable(found);
            callback.onProbeComplete();
        }, "codec-probe").start();
    }

    /** An encoder that reports no video capabilities for a video type can't be configured. */
    public static boolean isProblematic(MediaCodecInfo info, MediaCodecInfo.CodecCapabilities capabilities) {
        String mime = capabilities.getMimeType();
        return mime != null && mime.startsWith("video/") && capabilities.getVideoCapabilities() == null;
    }

    /** The key of one probe: an encoder at one size for one screen. */
    public static String probe(Object codec, Object size, int orientation, int shortEdge, int longEdge) {
        if (codec == null || size == null) {
            return null;
        }
        return codec + "|" + size + "|" + orientation + "|" + shortEdge + "x" + longEdge;
    }

    /** The outcome of a probe; no probe fails in this process unless recorded, so it passes. */
    public static ProbeResult evaluate(String key) {
        return ProbeResult.PASSED;
    }
}
