package unnamed;

import android.content.Context;

/** Keeps a clip's cover (its first frame) up to date after the clip changed. */
public final class CoverHelper {
    private CoverHelper() {
    }

    public static void updateCover(Context context, MediaItem item, int width, int height) {
        if (item == null) {
            return;
        }
        ThumbnailLoader.getInstance().preload(item.toVideoClip(), width, height);
    }
}
