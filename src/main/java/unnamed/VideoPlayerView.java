/*
 * Declares what the trim presenter reads from and pushes to a trim panel. That covers marker
 * positions as floats (start, end, split, indicator and a list of splits), times as longs, tab
 * selection and enabling, button states and the clip to show. It extends BaseView3, so each
 * implementing panel must also supply that interface's calls.
 */
package unnamed;

import com.milelia.screenrecorder.video.widget.SplitSegment;

import java.util.List;

/** The trim panels (VideoTrimFragment, VideoTrimFragment2) as their presenter, VideoPlayerPresenter2, tells them. */
public interface VideoPlayerView extends BaseView3 {
    void setTabEnabled(int position, boolean enabled);

    float getStartPosition();

    float getEndPosition();

    float getSplitPosition();

    float getIndicatorPosition();

    /**
     * A whole list of positions, kept apart from the single split marker that getSplitPosition
     * returns.
     */
    List<Float> getSplits2();

    void setStartPosition(float position);

    void setEndPosition(float position);

    void setSplitPosition(float position);

    void setIndicatorPosition(float position);

    void setSplits2(List<Float> splits);

    void setCurrentTime(long timeUs);

    void setStartTime(long timeUs);

    /** The play button's icon. */
    void setDeleteVisibility(int resId);

    void setConfirmEnabled(boolean enabled);

    void setSkipVisible(boolean visible);

    void resetSeekBar(MediaItem clip);

    void setMediaClip2(MediaItem clip);

    void onPlayPosition(long positionUs);

    void postTime(long timeUs);

    int getSelectedTab();

    void setOperationType2(int type);

    void selectTab(int position);

    void resetIndicator();

    List<SplitSegment> getSplitSeparators();
}
