/*
 * Listener base for camera events whose methods are all empty, so a subclass overrides only the
 * events it needs and ignores the rest.
 */
package unnamed;

import android.graphics.PointF;

public abstract class CameraCallbacks {
    public void onCameraOpened() {
    }

    public void onOrientationChanged(int i) {
    }

    public void onPictureTaken(androidx.appcompat.widget.cameraview.PictureResult picture) {
    }

    public void onVideoTaken(androidx.appcompat.widget.cameraview.VideoResult video) {
    }

    public void onZoomChanged(float f, float[] fArr, PointF[] pointFArr) {
    }

    public void onZoomUpdated(float f, float[] fArr, PointF[] pointFArr) {
    }
}
