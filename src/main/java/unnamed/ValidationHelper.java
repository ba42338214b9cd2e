package unnamed;

import java.io.File;

/** Checks of an export's result. */
public final class ValidationHelper {

    private ValidationHelper() {
    }

    /** A finished export (success) is good when its output file is there and not empty. */
    public static boolean verify(boolean success, ExportConfig config) {
        if (!success || config == null || config.outputPath == null) {
            return false;
        }
        File output = new File(config.outputPath);
        return output.isFile() && output.length() > 0;
    }

    /** How long to wait for the export's result, in ms: the output's length. */
    public static long computeDelay(ExportConfig config) {
        return config != null ? Math.max(0L, config.durationMs / 1000L) : 0L;
    }
}
