package unnamed;

import androidx.media3.common.PlaybackParameters;

public interface FrameSource2 {
    PlaybackParameters getFrame();

    void setFrame(PlaybackParameters frameData);

    long getTimestamp();

    boolean isReady();
}
