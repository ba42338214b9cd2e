package unnamed;

public interface PlayerControl extends ItemListBase<RendererHolder> {

    void setTrackEnabled(int rendererIndex, boolean enabled);

    /**
     * Sets playback.
     *
     * @param mode the playback mode
     */
    void setPlaybackMode(int mode);

    /**
     * Sets src.
     *
     * @param slideInfo the media source to set
     */
    void setMediaSource(MediaItem slideInfo);

    /**
     * Sets current pos.
     *
     * @param position the position
     */
    void setPosition(int position);

    /**
     * Gets current pos.
     *
     * @return the current position
     */
    int getPosition();
}
