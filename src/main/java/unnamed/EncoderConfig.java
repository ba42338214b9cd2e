/*
 * Holds one candidate encoder setup, exposed through Sizable so it can be listed and chosen. The
 * codec name is fixed at construction. Size, frame rate, bit rate, alpha and rotation can be
 * changed afterwards, and isValid is re-evaluated from the current values on every call.
 */
package unnamed;

/**
 * A video encoder configuration: the codec and the size, frame rate and bit rate it is set up with. The chosen
 * one is the recorder's output configuration.
 */
public class EncoderConfig implements Sizable {
    private final String codecName;
    private int frameRate;
    private int width;
    private int height;
    private int bitrate;
    /**
     * Alpha starts at 255 and is stored as given; no range is enforced.
     */
    private int alpha = 255;
    private int rotation;

    public EncoderConfig(String codecName, int frameRate, int width, int height, int bitrate) {
        this.codecName = codecName;
        this.frameRate = frameRate;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    @Override
    public String getCodecName() {
        return codecName;
    }

    @Override
    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Each of the four values must be above zero; for example, a setup with bit rate 0 is invalid,
     * and isVisible then hides it.
     */
    @Override
    public boolean isValid() {
        return width > 0 && height > 0 && frameRate > 0 && bitrate > 0;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(int angle) {
        // The angle is stored as given, without normalizing it to a range.
        this.rotation = angle;
    }

    @Override
    public String getLabel() {
        // The label is the codec name alone, so two setups with the same codec show the same
        // label.
        return codecName;
    }

    @Override
    public boolean isVisible() {
        return isValid();
    }

    @Override
    public String toString() {
        // For codec name c at 1280x720, 30 fps and 8000000 bps, this gives "c 1280x720 30
        // 8000000".
        return codecName + " " + width + "x" + height + " " + frameRate + " " + bitrate;
    }
}
