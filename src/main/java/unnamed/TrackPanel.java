package unnamed;

/** The item tracks panel as the track delegates see it. */
public interface TrackPanel {
    /** Layer and track index of the item being dragged, or {-1, -1}. */
    int[] getDraggedPosition();

    /** Stops a drag in progress. */
    void onDragCancel();
}
