/*
 * Finds the hardware encoders that the device's MediaCodecList offers for one MIME type, filtering
 * and de-duplicating them. The first successful result is kept in a volatile static field.
 * getCachedEncoders queries only while nothing is cached and can return null when the query fails;
 * getEncoders wraps it and turns that null into an empty list.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists encoder candidates once and reuses the result.
 */
public final class EncoderCatalog {

    private static volatile List<CodecInfo> cachedEncoders;


    public static List<CodecInfo> getEncoders() {
        List<CodecInfo> encoders = getCachedEncoders();
        if (encoders == null) {
            return Collections.emptyList();
        } else {
            return encoders;
        }

    }


    /**
     * A failed query is not stored, so the next call queries the platform again. Two threads
     * arriving together may both query, and the later write wins.
     */
    public static List<CodecInfo> getCachedEncoders() {
        List<CodecInfo> encoders = EncoderCatalog.cachedEncoders;
        if (encoders != null) {
            return encoders;
        }

        encoders = queryEncoders(StringDecoder2.decode("", ""));
        // at this point we know we didn't have cache before
        if (encoders == null) {
            return null;
        }

        EncoderCatalog.cachedEncoders = encoders;
        return encoders;
    }


    /**
     * Keeps an encoder only when it reports capabilities for mime, is not flagged by
     * CodecProbe.isProblematic, and is marked by CodecCapabilitiesInfo as neither an alias nor
     * software. Any failure while listing codecs yields null.
     */
    private static List<CodecInfo> queryEncoders(String mime) {
        List<CodecInfo> encoders = new ArrayList<>();
        Set<String> encoderNames = new HashSet<>();

        CodecCapabilitiesInfo encoder;
        MediaCodecInfo[] codecInfos;

        try {
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            codecInfos = mediaCodecList.getCodecInfos();
            if (codecInfos == null) return null;

        } catch (Throwable throwable) {
            return null;
        }

        for(int i = 0; i < codecInfos.length; i++) {
            MediaCodecInfo mediaCodecInfo = codecInfos[i];
            if (mediaCodecInfo != null && mediaCodecInfo.isEncoder()) {
                MediaCodecInfo.CodecCapabilities codecCapabilities;
                try {
                    codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mime);
                } catch (Throwable t) {
                    continue;
                }
                if (codecCapabilities != null && !CodecProbe.isProblematic(mediaCodecInfo, codecCapabilities)) {
                    encoder = CodecCapabilitiesInfo.create(mediaCodecInfo, mime, i);
                    if (encoder != null) {
                        if (!encoder.isAlias() && !encoder.isSoftwareCodec()) {
                            // Names are compared in lower case, so of two entries that differ only
                            // in case, the first in list order is kept.
                            if (encoderNames.add(encoder.getLowerCaseName())) {
                                encoders.add(encoder);
                            }
                        }
                    }
                }
            }
        }

        return encoders;

    }

}
