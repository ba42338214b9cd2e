package androidx.appcompat.widget.cameraview;

/**
 * Which camera the camera view shows.
 */
public enum Facing {
    BACK,
    FRONT
}
