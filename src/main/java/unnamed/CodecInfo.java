/*
 * Declares what an encoder entry reports: names, hardware and vendor flags, instance limit, size
 * alignment, width, height and bitrate bounds, frame rates per size, and size and performance
 * checks.
 */
package unnamed;

/** An encoder's video capabilities, as the encoder catalog lists them. */
public interface CodecInfo {
    String getName();

    String getCanonicalName();

    boolean isHardwareAccelerated();

    boolean isVendor();

    int getMaxInstances();

    int getWidthAlignment();

    int getHeightAlignment();

    IntPair getSupportedWidths();

    IntPair getSupportedHeights();

    IntPair getBitrateRange();

    DoublePair getSupportedFrameRatesFor(int width, int height);

    boolean isSizeSupported(int width, int height);

    CapabilityResult checkPerformance(int width, int height, int framerate);
}
