package unnamed;

import java.util.List;

/** The reorder panel (VideoSwapFragment) as its presenter, PlaylistPlayerPresenter, tells it. */
public interface SwapView extends BaseView3 {
    void setClips(List<VideoClip> clips, int selected);

    void notifyClipChanged(int position, Object payload);

    void selectItem(int position);

    void scrollToItem(int position);

    void updateProgress(long position, int clipIndex, long playTime);
}
