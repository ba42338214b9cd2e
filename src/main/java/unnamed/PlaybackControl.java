/*
 * Extends BaseView3 with setters for seeking, volume, clip, speed, pitch and duration, plus range
 * preparation from a path.
 */
package unnamed;

public interface PlaybackControl extends BaseView3 {
    void setSeekPosition(long position);

    void setVolume(float volume);

    void setDataSource(AudioClip clip);

    void setSpeed(float speed);

    void setPitch(float pitch);

    void setDuration(long duration);

    void prepareRange(String path, long duration, long seekMode);
}
