package unnamed;

import java.io.File;

/** Where the editor's downloaded materials live (in the app's own storage). */
public final class PathHelper {
    private PathHelper() {
    }

    private static File root() {
        return AppContextHolder.getAppContext().getFilesDir();
    }

    /** A file of a kind of material (5: the sticker packages downloaded), by name; its folder is made. */
    public static String getPath(int type, String name) {
        File dir = new File(root(), "materials" + File.separator + type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }

    /** The folder a sticker package is unpacked into, ending with a separator. */
    public static String getStickerDir(String stickerId) {
        File dir = new File(root(), "stickers" + File.separator + stickerId);
        return dir.getAbsolutePath() + File.separator;
    }
}
