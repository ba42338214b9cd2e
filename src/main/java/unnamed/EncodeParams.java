package unnamed;

/** The settings of an export or recording encoder: size, frame rate, bit rates, quality and codec. */
public class EncodeParams {
    public int quality;
    public int width;
    public int height;
    public int frameRate;
    public int bitrate;
    public int baseBitrate;
    public String codecName;
    /** The picked bit-rate option (0: automatic). */
    public int sizeIndex;
    public String tag;
    public int orientation;

    public EncodeParams() {
    }

    public EncodeParams(int quality, int width, int height, int frameRate, int bitrate, int baseBitrate) {
        this.quality = quality;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.baseBitrate = baseBitrate;
    }
}
