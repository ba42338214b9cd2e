package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.milelia.screenrecorder.player.VideoData;

/**
 * Base presenter for playing a clip of a timeline.
 * @param <V> The interface specifying the view to be displayed.
 */
public abstract class BasePlaybackPresenter<V extends BaseView3> extends VideoPlayerPresenter3<V> {

    /**
     * The logging tag.
     */
    private final String logTag = StringDecoder2.decode("", "");

    /**
     * Initial start position, or -1 if none.
     */
    protected long startPosition = -1;

    /**
     * Saved timestamp position, or -1 if none (state variable).
     */
    protected long savedPosition5 = -1;

    /**
     * State flag indicating whether to resume playing on start.
     */
    private boolean resumeOnStart = true;

    /**
     * Start time of the current clip in the timeline.
     */
    protected long mediaPosition;

    public BasePlaybackPresenter(V host) {
        super(host);
    }

    /**
     * Get the resume on start flag from the arguments.
     * @param arguments The bundle with arguments.
     * @return The flag; or true if the bundle is null or the key not found.
     */
    /** Sets the player up for the panel (the current clip alone) and starts or pauses it. */
    private final PlaybackHelper playbackHelper = new PlaybackHelper();

    private final class PlaybackHelper {
        void prepare(boolean allClips, boolean keepOverlap) {
            VideoClip clip = currentItem != null ? currentItem : timeline.getClip(currentIndex);
            if (allClips || clip == null) {
                return;
            }
            VideoData data = clip.toVideoData();
            if (!keepOverlap) {
                data.overlapDuration = 0;
                data.noTrackCross = false;
            }
            player.loadVideo(0, data);
        }

        void setPlaying(boolean playing) {
            if (playing) {
                player.start();
            } else {
                player.pause();
            }
        }
    }

    private boolean readResumeFlag(Bundle arguments) {
        return arguments == null
                || arguments.getBoolean(StringDecoder2.decode("", ""), true);
    }

    /**
     * Get the initial start position from the arguments.
     * @param arguments The bundle with arguments.
     * @return The timestamp; or -1 if key not found.
     */
    private long readStartPosition(Bundle arguments) {
        return arguments != null
                ? arguments.getLong(StringDecoder2.decode("", ""), -1L)
                : -1;
    }

    @Override
    public void onSeek(long timePosition) {
        // Store the current position.
        setSavedPosition(timePosition);
        // Update the last position.
        setLastPosition(timePosition);
        // Update the view interface.
        host.updateProgress(timePosition, 0, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resume playing if requested.
        if (resumeOnStart) {
            if (player != null) {
                player.prepareAsync();
            }
            playbackHelper.setPlaying(true);
            host.onPlaybackStarted();
        }
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle savedState, Bundle arguments) {
        super.onCreateWithIntent(intent, savedState, arguments);
        // Store the initial position.
        startPosition = readStartPosition(savedState);
        // Store the resume on start flag.
        resumeOnStart = readResumeFlag(savedState);
        // Store the initial media position based on the current index.
        mediaPosition = timeline.getStartTime(currentIndex);

        // Log the current timeline state.
        Logger3.log(logTag, StringDecoder2.decode("", "")
                + timeline.size()
                + StringDecoder2.decode("", "") + currentIndex
                + StringDecoder2.decode("", "") + currentItem);

        // Stop the player.
        player.stopPlayback();
        // Prepare the playback helper.
        playbackHelper.prepare(false, supportsOverlap());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Restore the absolute timestamp position.
        savedPosition5 = savedState.getLong(StringDecoder2.decode("", ""), -1L);

        Logger3.log(logTag, getTag() + StringDecoder2.decode("", "")
                + StringDecoder2.decode("", "") + StringDecoder2.decode("", "")
                + StringDecoder2.decode("", "") + currentIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Save the absolute timestamp position.
        state.putLong(StringDecoder2.decode("", ""), savedPosition5);

        Logger3.log(logTag, getTag() + StringDecoder2.decode("", "")
                + StringDecoder2.decode("", "") + StringDecoder2.decode("", "")
                + StringDecoder2.decode("", "") + currentIndex
                + StringDecoder2.decode("", ""));
    }

    /**
     * Switch to a different clip.
     * @param index The clip index to switch to.
     */
    public void switchToClip(int index) {

        // pause before switching the current selection
        player.pause();
        // set current index and item based on index.
        moveToSegment(index);
        // create a new data source and set it to controller
        VideoClip urlTimelineObject = timeline.getClip(index);
        if (urlTimelineObject != null) {
            VideoData videoState = urlTimelineObject.toVideoData();
            videoState.overlapDuration = 0;
            videoState.noTrackCross = false;
            player.loadVideo(0, videoState);
        }
        // get the position inside current visible range, if any
        long mediaPosition = getClampedPosition();
        // set the position
        player.seekTo(0, mediaPosition, true);
    }

    /**
     * Switch to a different clip.
     * @param clipIndex The clip index to switch to.
     */
    public void selectClip(int clipIndex) {
        // pause before switching the current selection
        player.pause();
        // set current index and item based on index
        updateSegment(clipIndex);
        // get the position inside current visible range, if any
        long globalPosition = this.getClampedPosition();
        // set the position
        this.seekTo(clipIndex, globalPosition, true, true);
        // update the timeline and position
        host.onClipSelected(clipIndex, globalPosition);
    }

    /**
     * Determine if this presenter supports transition overlap.
     *
     * This default implementation returns false.
     * @return True if transition overlap is supported, false otherwise.
     */
    protected boolean supportsOverlap() {
        return false;
    }

    /**
     * Get the saved position, or the start position converted to the current segment,
     * clamped inside the current clip and corrected for transition overlaps.
     * @return The clamped timestamp.
     */
    public long getClampedPosition() {

        // The (unadjusted) candidate timestamp.
        long clippedPosition = savedPosition5;
        // Use the start position if no saved position.
        if (clippedPosition == -1 && startPosition != -1
                && currentIndex != -1 && currentItem != null) {
            clippedPosition = toSegmentPosition(currentIndex, startPosition);
        }

        VideoClip previousClip;
        long leftOverlapAdjust = 0;
        if ((previousClip = timeline.getClip(timeline.indexOfItem(currentItem) - 1)) != null
                && previousClip.getOverlapInfo().hasOverlap()) {
            // If there is a left overlap coming in, adjust start position right by half its duration.
            leftOverlapAdjust = previousClip.getOverlapInfo().getDuration() / 2;
        }
        long rightOverlapAdjust = 0;
        if (currentItem != null) {
            // Adjust end position left by half the duration of the outgoing overlap.
            rightOverlapAdjust = currentItem.getOverlapInfo().getDuration() / 2;
        }
        long maxPosition = currentItem != null
                ? currentItem.getTimelineDuration() - rightOverlapAdjust
                : clippedPosition;

        return Math.min(maxPosition, Math.max(leftOverlapAdjust, clippedPosition));
    }

    void setSavedPosition(long savedPosition) {
        savedPosition5 = savedPosition;
    }
}
