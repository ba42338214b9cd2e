/*
 * Keeps static text that describes the current export and builds an error name from it. All state
 * methods are synchronized, so encoder threads and reporters see consistent values.
 */
package unnamed;

/** What is known of the export that runs now (the encoder, the sizes), for error reports. */
public final class EncodeStats {
    private static int encodeCount;
    private static String encoderName = "";
    private static String params = "";
    private static String sourceInfo = "";

    private EncodeStats() {
    }

    /**
     * The encoder name is kept across a reset; only the count, the params and the source info are
     * cleared.
     */
    public static synchronized void reset() {
        encodeCount = 0;
        params = "";
        sourceInfo = "";
    }

    public static synchronized int getEncodeCount() {
        return encodeCount;
    }

    public static synchronized String getEncoderName() {
        return encoderName;
    }

    public static synchronized void setEncoderName(String name) {
        encoderName = name == null ? "" : name;
    }

    public static String getErrorName(int code) {
        return "E" + code;
    }

    /**
     * With recordParams(60000, 30000, 1280, 720, 1, 3) and no source info, buildCrashState("E5",
     * true, false) gives "E5_record_60000/30000/1280x720/1/3". After recordSourceInfo(2048, 1920,
     * 1080, 8000000), "_2048k/1920x1080/8000000" is appended.
     */
    public static String buildCrashState(String errorName, boolean fromRecord, boolean externalEdit) {
        return errorName + (fromRecord ? "_record" : "") + (externalEdit ? "_external" : "") + "_" + params
                + (sourceInfo.isEmpty() ? "" : "_" + sourceInfo);
    }

    /**
     * Each call counts one more encode and replaces the params text.
     */
    public static synchronized void recordParams(int sourceDurationMs, int durationMs, int width, int height, int flag,
            int clipCount) {
        encodeCount++;
        params = sourceDurationMs + "/" + durationMs + "/" + width + "x" + height + "/" + flag + "/" + clipCount;
    }

    public static synchronized void recordSourceInfo(int sizeKb, int width, int height, int bitrate) {
        sourceInfo = sizeKb + "k/" + width + "x" + height + "/" + bitrate;
    }
}
