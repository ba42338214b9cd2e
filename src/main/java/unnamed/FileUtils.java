/*
 * File helpers for recursive delete, extension-based video and audio checks, free-space queries
 * and media scanner requests. The type checks only compare the extension from
 * FileUtils7.getExtension, case-insensitively, against fixed lists. The free-space check climbs to
 * an existing ancestor before querying StatFs.
 */
package unnamed;

import java.io.File;

public class FileUtils {
    private static final String TAG = StringDecoder2.decode("", "");
    public static final String FLAG_KEY = StringDecoder2.decode("", "");
    public static final String RECORD_KEY = StringDecoder2.decode("", "");
    public static final String EXPORT_KEY = StringDecoder2.decode("", "");

    public static void deleteRecursively(File fileOrDirectory) {
        // Deletes children depth first so each directory is empty when its own delete runs; if
        // listFiles returns null, the directory itself is left in place. Failed deletes are not
        // reported.
        if (fileOrDirectory.isDirectory()) {
            File[] flist = fileOrDirectory.listFiles();
            if (flist == null) {
                return;
            }
            for (File file : flist) {
                deleteRecursively(file);
            }
        } else {
            fileOrDirectory.delete();
        }
        fileOrDirectory.delete();
    }

    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "mkv", "webm", "mov", "avi", "m4v", "ts"};
    private static final String[] AUDIO_EXTENSIONS = {"mp3", "aac", "m4a", "wav", "ogg", "amr", "flac", "opus"};

    private static boolean hasExtension(String path, String[] extensions) {
        String ext = FileUtils7.getExtension(path);
        // No extension means neither video nor audio.
        if (ext == null) {
            return false;
        }
        for (String e : extensions) {
            if (e.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVideo(String path) {
        return hasExtension(path, VIDEO_EXTENSIONS);
    }

    public static boolean isAudio(String path) {
        return hasExtension(path, AUDIO_EXTENSIONS);
    }

    /**
     * Whether the record lives in the folder (video) table: RenameTask passes this as
     * AppDatabase.updateRecordInTable's isFolder argument.
     */
    public static boolean getDuration(String path) {
        return isVideo(path);
    }

    /** Whether the record lives in the song (audio) table: updateRecordInTable's isSong. */
    public static boolean getSize(String path) {
        return isAudio(path);
    }

    /** Free bytes on the volume holding dirPath (0 when it can't be read). */
    public static long getAvailableSpace(String dirPath) {
        try {
            File dir = new File(dirPath);
            // StatFs needs an existing path, so climb to the nearest existing ancestor; for
            // example, /sdcard/a/b with neither a nor b present is measured at /sdcard.
            while (dir != null && !dir.exists()) {
                dir = dir.getParentFile();
            }
            if (dir == null) {
                // Reaching null means no ancestor exists, reported as 0 free bytes.
                return 0L;
            }
            return new android.os.StatFs(dir.getPath()).getAvailableBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean hasEnoughSpace(String dirPath, long bytes) {
        // Strictly greater: exactly bytes free counts as not enough, and an unreadable volume (0)
        // fails any non-negative request.
        return getAvailableSpace(dirPath) > bytes;
    }

    /** Asks the media scanner to (re)index the file at path. */
    public static void scanFile(android.content.Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        try {
            // Null MIME types and callback: the scanner infers the type and no completion is
            // reported.
            android.media.MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Tells the media scanner the file changed or is gone. */
    public static void notifyMediaScanner(android.content.Context context, String path) {
        scanFile(context, path);
    }
}
