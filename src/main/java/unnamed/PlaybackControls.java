/*
 * Declares playback operations on top of Controllable: rate, volume, play, pitch and mute.
 */
package unnamed;

public interface PlaybackControls extends Controllable {
    void setPlaybackRate(float speed);
    void setVolume(float volume);
    void play();
    void setPitch(float pitch);
    void setMuted(boolean mute);
}
