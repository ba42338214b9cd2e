/*
 * Decides by the file name's extension alone. Android's MimeTypeMap is asked first, and a video/
 * type means yes; a fixed list then covers extensions the map does not know.
 */
package unnamed;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/** Whether a file is a video, by its name. */
public class VideoFileUtils {

    public static boolean isVideoFile(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        // No dot, or a dot at the very end, gives false, e.g. "README" and "clip.".
        if (dot < 0 || dot == path.length() - 1) {
            return false;
        }
        // Lowercasing with Locale.US keeps "MP4" matching whatever the device's locale.
        String extension = path.substring(dot + 1).toLowerCase(Locale.US);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType != null) {
            return mimeType.startsWith("video/");
        }
        // Reached only when MimeTypeMap has no mapping; a known type that is not video has already
        // returned false above.
        switch (extension) {
            case "mp4":
            case "m4v":
            case "3gp":
            case "mkv":
            case "webm":
            case "mov":
            case "avi":
            case "ts":
                return true;
            default:
                return false;
        }
    }
}
