package unnamed;

import com.milelia.screenrecorder.player.VideoData;

/**
 * Video player.
 */
public interface PlayerCallbacks {

    /**
     * reset the player.
     */
    void reset();

    /**
     * check if the media player is ready.
     *
     * @return true if valid
     */
    boolean isReady();

    /**
     * Set playing repeat mode.
     */
    void setRepeatMode(int mode);

    void loadVideo(int repeatCount, VideoData clip);

    /**
     * Sets a video renderer view.
     */
    void setRenderer(VideoOverlayView view);

    void onSizeChanged(int width, int height);

    /**
     * Prepare the player.
     */
    void prepare();

    long getCurrentPosition3();

    /**
     * Check if it is playing.
     *
     * @return true if playing.
     */
    boolean isPlaying();

    /**
     * Sets current source.
     */
    void setSource(VideoClip scene, int rate);

    /**
     * Pause the player
     */
    void pause();


    /**
     * Start the player to play
     */
    void start();

    interface SeekListener {
        void onSeek(long microsecond);
    }

    interface FrameListener {
        void onFrame(int threadId, int frameIndex, int total, int minutes);
    }

}
