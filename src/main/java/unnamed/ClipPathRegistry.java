package unnamed;

import android.text.TextUtils;

/** Keeps the editor's clips pointing at their files when a file is replaced by another (a recording re-saved). */
public class ClipPathRegistry {
    public static final ClipPathRegistry instance = new ClipPathRegistry();

    /** Every clip of the timeline that plays oldPath plays newPath from now on. */
    public void replacePath(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath) || oldPath.equals(newPath)) {
            return;
        }
        TrackTimeline timeline = TrackTimeline.getInstance(AppContext.get());
        for (MediaItem item : timeline.getItems()) {
            if (item != null && oldPath.equals(item.getFilePath())) {
                if (item.getFileInfo() != null) {
                    item.getFileInfo().setPath(newPath);
                }
                item.setPath(newPath);
            }
        }
    }
}
