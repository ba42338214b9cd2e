package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.io.File;

/** Paths and uris of the recordings. */
public final class MediaStoreUris {
    /** The default key of per-screen state (the whole list). */
    public static final Object DEFAULT = new Object();

    private MediaStoreUris() {
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isValidPath(String path) {
        return FileUtils2.isValidFile(path);
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /** The save folder the user chose, as a uri; null when the default one is used. */
    public static Uri currentUri() {
        String dir = PathUtils.getStoredDirectory(AppContext.get());
        return TextUtils.isEmpty(dir) ? null : Uri.fromFile(new File(dir));
    }
}
