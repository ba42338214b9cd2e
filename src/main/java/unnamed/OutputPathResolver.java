package unnamed;

import android.content.Context;

import java.io.File;

/** Where the image editor saves: the image output folder and a new file in it. */
public final class OutputPathResolver {

    private OutputPathResolver() {
    }

    public static String getDirectory(Context context) {
        return StorageUtils.getOutputDir(context);
    }

    /** A new file in the output folder, named by the time: PNG when asked, else JPEG. */
    public static String resolve(Context context, boolean png) {
        return getDirectory(context) + File.separator + MediaFileUtils.createFileName("image_", png ? ".png" : ".jpg");
    }
}
