package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.milelia.screenrecorder.video.picker.MediaFileInfo;

import java.io.File;

/** The old media picker's helpers: the system picker's intent and an entry for a file picked there. */
public final class MediaPickerUtils {
    private MediaPickerUtils() {
    }

    /** The system's document picker for a mime type, one file or several. */
    public static Intent createPickIntent(Activity activity, String mimeType, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        return intent;
    }

    /** An entry for a file picked outside the lists (type 1: video, 2: picture); null when there is no such file. */
    public static MediaFileInfo createFileInfo(String path, boolean video) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        MediaFileInfo info = new MediaFileInfo();
        info.setPath(path);
        info.setDateModified(file.lastModified());
        info.size = file.length();
        info.setMediaType(video ? 1 : 2);
        return info;
    }
}
