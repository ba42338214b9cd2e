package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Names new output files. */
public final class OutputPaths {
    private OutputPaths() {
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** A new file for an exported single clip. */
    public static String newClipPath() {
        return StoragePaths.getTempVideoDir() + File.separator + "clip_" + stamp() + ".mp4";
    }

    /** A new file for an exported project. */
    public static String newVideoPath(boolean fromRecord) {
        return StoragePaths.getVideoDir() + File.separator + (fromRecord ? "record_" : "edit_") + stamp() + ".mp4";
    }
}
