/*
 * Reports SUPPORTED once any encoder in the regular codec list lists an H.264 type, matched
 * without case, and UNSUPPORTED otherwise.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/** Whether the device can encode the editor's output (an H.264 video encoder). */
public class EncoderSupport {
    private static final String MIME_AVC = "video/avc";

    public static SupportLevel check(Context context) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (MIME_AVC.equalsIgnoreCase(type)) {
                        return SupportLevel.SUPPORTED;
                    }
                }
            }
        } catch (RuntimeException e) {
            // A runtime failure while reading the codec list is logged and counts as no support.
            Logger3.log("EncoderSupport", "no codec list: " + e);
        }
        return SupportLevel.UNSUPPORTED;
    }
}
