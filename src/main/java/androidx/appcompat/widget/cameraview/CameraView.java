/*
 * Shows a live camera preview in a TextureView that fills this FrameLayout. open() picks a camera
 * by facing, opens it and starts the preview at once if the surface texture already exists. If the
 * texture is not there yet, onSurfaceTextureAvailable starts the preview later, gated by
 * openRequested. destroy() stops and releases the camera, and also runs when the texture is
 * destroyed. Listeners hear onCameraOpened after each successful open.
 */
package androidx.appcompat.widget.cameraview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.CameraCallbacks;

/**
 * The camera overlay's preview: the front or back camera shown in a texture view.
 */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private final List<CameraCallbacks> listeners = new ArrayList<>();
    private Facing facing = Facing.FRONT;
    private Camera camera;
    /**
     * Set by open() and cleared by destroy(), so a texture that arrives after open() still starts
     * the preview.
     */
    private boolean openRequested;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addCameraListener(CameraCallbacks listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Opens the camera; the preview starts once the texture is there. */
    public void open() {
        openRequested = true;
        // A camera that is already open returns early, so repeated calls neither reopen it nor
        // notify listeners again.
        if (camera != null) {
            return;
        }
        int id = findCamera(facing);
        // A device with no cameras gives -1; the view stays empty and listeners are not told.
        if (id < 0) {
            return;
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
            return;
        }
        if (textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
        }
        for (CameraCallbacks listener : listeners) {
            listener.onCameraOpened();
        }
    }

    /** Closes the camera. */
    public void destroy() {
        openRequested = false;
        if (camera == null) {
            return;
        }
        // stopPreview may throw on a camera in a bad state; release still runs afterwards.
        try {
            camera.stopPreview();
        } catch (RuntimeException ignored) {
        }
        camera.release();
        camera = null;
    }

    /** The camera view records no video of its own. */
    public boolean isTakingVideo() {
        return false;
    }

    /** Switches between the front and the back camera and answers the one now shown. */
    public Facing toggleFacing() {
        facing = facing == Facing.FRONT ? Facing.BACK : Facing.FRONT;
        // Only an open camera is reopened; otherwise the new facing takes effect on the next
        // open().
        if (camera != null) {
            destroy();
            open();
        }
        return facing;
    }

    private static int findCamera(Facing facing) {
        int wanted = facing == Facing.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        // When no camera faces the wanted way, camera 0 is used, e.g. FRONT on a back-only device
        // opens camera 0; -1 only when the count is zero.
        return count > 0 ? 0 : -1;
    }

    private void startPreview(SurfaceTexture texture) {
        if (camera == null || texture == null) {
            return;
        }
        try {
            // The texture is attached before startPreview; any failure here leaves the camera open
            // without a preview.
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (openRequested) {
            startPreview(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        destroy();
        // Returning true lets TextureView release the surface now, since the camera was just
        // released.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
