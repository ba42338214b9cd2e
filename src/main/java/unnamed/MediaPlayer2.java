/*
 * Read-only view of a player's state, volume, and looping, mute, pause and buffering flags, paired
 * with a listener through which such a player reports pauses, loops, state changes, mute events
 * and volume changes.
 */
package unnamed;

public interface MediaPlayer2 {
    int getState();

    int getVolume();

    boolean isActive();

    boolean isBuffering();

    boolean isLooping();

    boolean isMuted();

    boolean isPaused();

    boolean isPrepared();

    /**
     * Every callback receives the reporting player first, so one listener can serve several
     * players.
     */
    public interface PlayerListener {
        void onPaused(MediaPlayer2 player2);

        void onLooped(MediaPlayer2 player2);

        void onLoopedAt(MediaPlayer2 player2, int time);

        void onStateChanged(MediaPlayer2 player2);

        void onMuted(MediaPlayer2 player2);

        void onMutedAt(MediaPlayer2 player2, int frame);

        void onMutedRange(MediaPlayer2 player2, int start, int end);

        void onMutedRangeStep(MediaPlayer2 player2, int start, int end, int step);

        void onMutedSince(MediaPlayer2 player2, long since);

        void onMutedBetween(MediaPlayer2 player2, long start, long end);

        void onMutedWith(MediaPlayer2 player2, MediaFlags flags);

        void onMutedFlag(MediaPlayer2 player2, boolean flag);

        void onVolumeChanged(MediaPlayer2 player2);
    }
}
