package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Where the app keeps its videos (and its temporary ones). */
public final class StoragePaths {
    private StoragePaths() {
    }

    private static Context context() {
        return AppContextHolder.getAppContext();
    }

    private static String ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The app's private storage root. */
    public static String getInternalRoot(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** The folder of saved videos. */
    public static String getVideoDir() {
        Context context = context();
        File base = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (base == null) {
            base = new File(context.getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        return ensure(base);
    }

    /** The folder of temporary videos (clip exports, work files). */
    public static String getTempVideoDir() {
        return ensure(new File(context().getCacheDir(), "video"));
    }

    /** The removable SD card's path, or null when there is none. */
    public static String sdCardPath() {
        File[] dirs = context().getExternalFilesDirs(null);
        if (dirs != null && dirs.length > 1 && dirs[1] != null) {
            return dirs[1].getAbsolutePath();
        }
        return null;
    }

    /** The folder the recordings and exports are saved to. */
    public static String savePath() {
        return getVideoDir();
    }
}
