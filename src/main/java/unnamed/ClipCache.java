package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where the editor keeps converted copies of clips it can't edit as they are (too large a picture),
 * one per source file, in the app's cache folder.
 */
public class ClipCache {
    public static final ClipCache INSTANCE = new ClipCache();
    /** The longest shorter side the editor's player takes as it is. */
    private static final int MAX_SHORT_SIDE = 2160;
    private static final String DIR_NAME = "clips";

    private File dir() {
        return new File(AppContext.get().getCacheDir(), DIR_NAME);
    }

    /** The converted copy's path for the source (the file exists only once a conversion wrote it). */
    public String getCachedPath(String sourcePath) {
        if (sourcePath == null) {
            return null;
        }
        return new File(dir(), Integer.toHexString(sourcePath.hashCode()) + ".mp4").getAbsolutePath();
    }

    /** Whether the clip must be converted before it is edited. */
    public boolean needsPreprocess(Context context, MediaItem item) {
        if (item == null || item.getFileInfo() == null || item.isImage()) {
            return false;
        }
        int shortSide = Math.min(item.getFileInfo().getWidth(), item.getFileInfo().getHeight());
        return shortSide > MAX_SHORT_SIDE;
    }

    /** Deletes the converted copies. */
    public void clear() {
        File[] files = dir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
