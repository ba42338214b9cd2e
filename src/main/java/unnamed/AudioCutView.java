/*
 * The calls a presenter makes on the audio cut panel: trim handle progress, overlay offsets, play
 * progress as a fraction, start and end times in milliseconds, texts, the clip, and a removal
 * check.
 */
package unnamed;

/** The music cut panel (AudioCutFragment) as its presenter, VideoTrimPresenter2, sees it. */
public interface AudioCutView extends ItemListBase<VideoTrimPresenter2> {
    void setStatusText(String text);

    void setRightProgress(int value);

    void setLeftProgress(int value);

    void setOverlayStart(float offset);

    void setOverlayEnd(float offset);

    void showMessage(String text);

    void setPlayProgress(float fraction);

    void setStartTime(long startMs);

    void setEndTime(long endMs);

    void setLeftText(String text);

    void setAudioClip(AudioClip info);

    boolean isRemoving();
}
