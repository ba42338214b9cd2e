package unnamed;

import android.text.TextUtils;

import java.io.File;

/** Which media of the picker can be handed to the app that asked for a file: an existing, non-empty file. */
public class MediaFilter {

    public static boolean accept(MediaItem3 item) {
        if (item == null || TextUtils.isEmpty(item.getPath())) {
            return false;
        }
        File file = new File(item.getPath());
        return file.isFile() && file.length() > 0;
    }
}
