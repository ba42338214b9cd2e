package unnamed;

/** A second timeline (the item tracks under the clip strip) that follows the clip strip's scroll and zoom. */
public interface ExternalTimeline {
    void halt();

    void zoomTo(float scale);

    boolean beginZoom();

    void endZoom();

    void resetScale();

    boolean isSmoothScrolling();

    void setSmoothScrolling(boolean smoothScrolling);

    void syncScroll(int dx, int dy);

    void cancelTouch();
}
