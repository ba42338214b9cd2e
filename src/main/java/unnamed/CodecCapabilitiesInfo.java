/*
 * Wraps a platform MediaCodecInfo and its video capabilities for one MIME type behind the
 * VideoCodecInfo interface, turning platform failures into neutral values instead of exceptions.
 * create returns null unless the codec, its capabilities for the type and its video capabilities
 * are all available, so a built instance always has both references set. Queries that need API 29
 * fall back on older versions or on error, and isVendor and isSoftwareCodec then judge by name
 * prefixes. Ranges are converted to IntPair or DoublePair and come back null when unavailable.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.os.Build;
import android.util.Range;

import java.util.Locale;

public final class CodecCapabilitiesInfo implements VideoCodecInfo {
    /**
     * Prefixes, compared against the lower-cased codec name, that mark a codec as software-only
     * when the API 29 query cannot be used.
     */
    private static final String[] softwarePrefixes = new String[]{StringDecoder2.decode("",
                                                                                        ""),
                                                                  StringDecoder2.decode("",
                                                                                        "")};
    private final MediaCodecInfo codecInfo;
    private final MediaCodecInfo.VideoCapabilities videoCapabilities;
    /**
     * Passed through unchanged from create; it is never read from the codec info itself.
     */
    private final int maxInstances;

    private CodecCapabilitiesInfo(MediaCodecInfo codecInfo, MediaCodecInfo.VideoCapabilities videoCapabilties, int maxInstances) {
        this.codecInfo = codecInfo;
        this.videoCapabilities = videoCapabilties;
        this.maxInstances = maxInstances;
    }

    /**
     * Returns null for a null codec, when getCapabilitiesForType throws or returns null (for
     * example for an unsupported mimeType), or when there are no video capabilities; Throwable is
     * caught so any runtime error becomes null.
     */
    public static CodecCapabilitiesInfo create(MediaCodecInfo codecInfo, String mimeType, int maxInstances) {
        MediaCodecInfo.VideoCapabilities caps;
        if (codecInfo == null) {
            return null;
        } else {
            MediaCodecInfo.CodecCapabilities videoCaps;
            try {
                videoCaps = codecInfo.getCapabilitiesForType(mimeType);
            } catch (Throwable e) {
                return null;
            }

            if (videoCaps == null) {
                return null;
            } else {
                try {
                    caps = videoCaps.getVideoCapabilities();
                } catch (Throwable e) {
                    return null;
                }

                return caps == null ? null : new CodecCapabilitiesInfo(codecInfo,
                                                                       caps,
                                                                       maxInstances);
            }
        }
    }

    /**
     * Locale.US keeps lower-casing independent of the device locale, so the prefix checks behave
     * the same on every device.
     */
    String getLowerCaseName() {
        return this.getName().toLowerCase(Locale.US);
    }

    /**
     * A null range stays null so callers can tell an unknown range from a real one.
     */
    private static DoublePair toDoubleRange(Range<Double> range) {
        return range == null
               ? null
               : new DoublePair(range.getLower(), range.getUpper());
    }

    private static IntPair toIntRange(Range<Integer> range) {
        return range == null
               ? null
               : new IntPair(range.getLower(), range.getUpper());
    }

    @Override
    public boolean isHardwareAccelerated() {
        // Below API 29 there is no platform query, so the codec is assumed to be hardware
        // accelerated; a query that throws is treated the same way.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                return this.codecInfo.isHardwareAccelerated();
            } catch (Throwable e) {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public int getWidthAlignment() {
        try {
            return this.videoCapabilities.getWidthAlignment();
        } catch (Throwable e) {
            // -1 signals that the alignment could not be read.
            return -1;
        }
    }

    @Override
    public String getName() {
        String name = this.codecInfo.getName();
        // Never returns null, so getLowerCaseName and the prefix checks cannot fail on a missing
        // name.
        return name == null ? "" : name;
    }

    @Override
    public IntPair getSupportedHeights() {
        try {
            return toIntRange(this.videoCapabilities.getSupportedHeights());
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public int getMaxInstances() {
        return this.maxInstances;
    }

    @Override
    public IntPair getBitrateRange() {
        try {
            return toIntRange(this.videoCapabilities.getBitrateRange());
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public boolean isVendor() {
        // On API 29 and later the platform answer is used; if it throws, control falls through to
        // the name-based guess below.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                return this.codecInfo.isVendor();
            } catch (Throwable e) {
            }
        }

        // Fallback: the codec counts as vendor unless its name starts with either of the two
        // prefixes checked here.
        String lowerCase = this.getLowerCaseName();
        return !lowerCase.startsWith(StringDecoder2.decode("",
                                                           "")) && !lowerCase.startsWith(
                StringDecoder2.decode("",
                                      ""));
    }

    @Override
    public int getHeightAlignment() {
        try {
            return this.videoCapabilities.getHeightAlignment();
        } catch (Throwable e) {
            return -1;
        }
    }

    @Override
    public DoublePair getSupportedFrameRatesFor(int width, int height) {
        try {
            return toDoubleRange(this.videoCapabilities.getSupportedFrameRatesFor(width,
                                                                                  height));
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public String getCanonicalName() {
        // Uses the canonical name when the platform provides one; if it is unavailable, throws or
        // is null, the plain name is returned.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                String canonicalName = this.codecInfo.getCanonicalName();
                if (canonicalName != null) {
                    return canonicalName;
                }
            } catch (Throwable e) {
            }
        }

        return this.getName();
    }

    @Override
    public IntPair getSupportedWidths() {
        try {
            return toIntRange(this.videoCapabilities.getSupportedWidths());
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public boolean isSizeSupported(int width, int height) {
        try {
            return this.videoCapabilities.isSizeSupported(width, height);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public CapabilityResult checkPerformance(int width, int height, int framerate) {
        // Below API 29 no check is made and the result is always undetermined.
        if (Build.VERSION.SDK_INT < 29) {
            return CapabilityResult.undetermined();
        } else {
            try {
                return PerformanceQuery.check(this.videoCapabilities,
                                              width,
                                              height,
                                              framerate);
            } catch (Throwable e) {
                return CapabilityResult.undetermined();
            }
        }
    }

    public boolean isAlias() {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                return this.codecInfo.isAlias();
            } catch (Throwable e) {
            }
        }

        // Without the API 29 query, no codec is reported as an alias.
        return false;
    }

    public boolean isSoftwareCodec() {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                return this.codecInfo.isSoftwareOnly();
            } catch (Throwable e) {
            }
        }

        // Fallback when the platform flag is unavailable: returns true if the lower-cased name
        // starts with any entry of softwarePrefixes.
        String lowerCase = this.getLowerCaseName();
        String[] prefixes = softwarePrefixes;
        int count = prefixes.length;

        for (int index = 0; index < count; ++index) {
            if (lowerCase.startsWith(prefixes[index])) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        // Builds a debug string from the codec name and maxInstances.
        return StringDecoder2.decode("",
                                     "") + this.getName() + StringDecoder2.decode(
                "",
                "") + this.maxInstances + StringDecoder2.decode("",
                                                                "");
    }
}
