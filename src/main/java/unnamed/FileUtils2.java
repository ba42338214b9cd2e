package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.io.File;

/** The recordings' folders and files: where they are, whether they exist, their uris. */
public final class FileUtils2 {
    /** The media loader's cache key (MediaLoaderManager.getInstance). */
    public static final String appContext = "media";
    public static final String context = appContext;
    public static final String defaultKey = appContext;

    private FileUtils2() {
    }

    private static Context app() {
        return AppContext.get();
    }

    // ---- existence ----

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean isValidPath(String path) {
        return exists(path);
    }

    public static boolean isPathValid(String path) {
        return exists(path);
    }

    /** An existing, non-empty file. */
    public static boolean isValidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Hidden files (".nomedia", partial files) are left out of lists. */
    public static boolean isExcludedFile(String name) {
        return name == null || name.startsWith(".");
    }

    public static boolean isIgnoredFile(String name) {
        return isExcludedFile(name);
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    // ---- folders ----

    /** The folder the recordings are saved in. */
    public static String getOutputLocation() {
        return PathUtils.getSaveDirectory(app());
    }

    public static String getRecordingFolder() {
        return getOutputLocation();
    }

    public static String getDefaultFolder() {
        return getOutputLocation();
    }

    public static String[] getOutputDirs() {
        return new String[]{getOutputLocation()};
    }

    /** The folders the local media list looks in: the save folder, Movies and DCIM. */
    public static String[] getSearchDirectories() {
        return new String[]{getOutputLocation(), getPublicPath(Environment.DIRECTORY_MOVIES),
                getPublicPath(Environment.DIRECTORY_DCIM)};
    }

    public static String getOutputDir() {
        return MediaFileUtils.getMusicDirectory(app());
    }

    public static String getBaseDir() {
        return MediaFileUtils.getAppStoragePath(app());
    }

    public static String getDataPath() {
        return Environment.getDataDirectory().getPath();
    }

    public static String getPublicPath(String type) {
        return Environment.getExternalStoragePublicDirectory(type).getPath();
    }

    /** The shared folder that keeps copies of the recordings (Movies/<save folder name>). */
    public static String getBackupPath() {
        String save = getOutputLocation();
        String name = save == null ? "" : new File(save).getName();
        return getPublicPath(Environment.DIRECTORY_MOVIES) + File.separator + name;
    }

    /** A working folder of its own for one export. */
    public static String getUniqueName() {
        File dir = new File(app().getCacheDir(), "export_" + System.currentTimeMillis());
        dir.mkdirs();
        return dir.getPath();
    }

    /** The last folder the picker showed (none is kept: ""), and its key. */
    /** The media picker's last picked folder (SharedPref keeps it; "" when none). */
    public static String getLastFolderPath() {
        String folder = SharedPref.getFolderName(app());
        return folder == null ? "" : folder;
    }

    public static String getLastFolderKey() {
        String folder = getLastFolderPath();
        return TextUtils.isEmpty(folder) ? getDefaultFolder() : folder;
    }

    /** The copy of a recording in the backup folder. */
    public static String getDuplicatePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        return getBackupPath() + File.separator + new File(path).getName();
    }

    // ---- uris ----

    public static Uri getContentUri(Context context, String path) {
        return exists(path) ? PathUtils.resolveUri(context, path) : null;
    }

    public static Uri getMediaUri(Context context, String path) {
        return getContentUri(context, path);
    }

    // ---- recorder state read at startup of a screen ----

    /** Whether the microphone may be used (RECORD_AUDIO granted). */
    public static boolean isMicAvailable() {
        return ContextCompat.checkSelfPermission(app(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The recorder may resize and turn the capture again once a result screen shows. */
    public static boolean isAudioEnabled() {
        return true;
    }

    public static boolean isAdActive() {
        return true;
    }

    public static boolean hasImageBorder() {
        return true;
    }
}
