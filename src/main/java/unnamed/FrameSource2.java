package unnamed;

public interface FrameSource2 {
    PlaybackParameters getFrame();

    void setFrame(PlaybackParameters frameData);

    long getTimestamp();

    boolean isReady();
}
