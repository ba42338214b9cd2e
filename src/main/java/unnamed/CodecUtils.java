/*
 * Picks an encoder bitrate mode for a codec and MIME type, preferring constant quality, then
 * constant bitrate, then variable bitrate, and builds an output directory path from the app's save
 * directory.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodecInfo;

import com.milelia.screenrecorder.base.utils.PathUtils;

public class CodecUtils {
    public static final String logTag = StringDecoder2.a("", "");

    public static void logInfo(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }

    private static boolean debugEnabled = true;

    private static boolean verboseEnabled = true;

    /**
     * 选择合适的码率模式
     */
    public static int selectBitrateMode(MediaCodecInfo codecInfo, String mimeType) {
        // -1 means no choice: it is returned for a null codec, missing capabilities, a decoder,
        // whose encoder capabilities are null, or no supported mode. An unsupported MIME type
        // makes getCapabilitiesForType throw instead.
        if (codecInfo == null) {
            return -1;
        }
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        if (capabilities == null) {
            return -1;
        }
        MediaCodecInfo.EncoderCapabilities encoderCaps = capabilities.getEncoderCapabilities();
        if (encoderCaps == null) {
            return -1;
        }
        if (encoderCaps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ)) {
            logDebug(logTag, StringDecoder2.a("", ""));
            return MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ;
        }
        if (encoderCaps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
            logDebug(logTag, StringDecoder2.a("", ""));
            return MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
        }
        if (encoderCaps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)) {
            logDebug(logTag, StringDecoder2.a("", ""));
            return MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
        }
        logDebug(logTag, StringDecoder2.a("", ""));
        return -1;
    }

    public static String getOutputDir(Context context){
        // A null context gives an empty path rather than throwing; otherwise a fixed suffix is
        // appended to the save directory.
        if(context==null){
            return "";
        }
        return PathUtils.getSaveDirectory(context)+StringDecoder2.a("", "");
    }
}
