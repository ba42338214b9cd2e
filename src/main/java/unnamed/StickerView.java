package unnamed;

import android.os.Bundle;

import com.milelia.screenrecorder.video.sticker.StickerServerData;

import java.util.List;

/** The sticker panel (StickerPagerFragment) as its presenter, VideoEditorPresenter, sees it. */
public interface StickerView extends BaseView3 {
    void showProgress(boolean show);

    /** Opens the sticker's timeline panel (TimelineEditFragment2). */
    void showTimelineEdit(Bundle bundle);

    /** The sticker packages came in: one page each. */
    void onStickersLoaded(List<StickerServerData> stickers);

    /** Whether the panel edits a video (its items have times). */
    boolean isActive();

    void refresh();

    void updateProgress(long position, int meta, long time);
}
