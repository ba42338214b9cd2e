package host;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the host (Robolectric has no shadow of a screen projection), not app code. A projection
 * makes virtual displays through the DisplayManager; each one mirrors the screen onto its surface
 * (ScreenMirror) until it is released. stop() ends the projection and tells its callbacks.
 */
@Implements(MediaProjection.class)
public class ShadowMediaProjection {

    @RealObject
    private MediaProjection realProjection;
    private final Map<MediaProjection.Callback, Handler> callbacks = new LinkedHashMap<>();
    private boolean stopped;

    @Implementation
    protected void __constructor__(Context context, IMediaProjection impl) {
    }

    @Implementation
    protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
    }

    @Implementation
    protected void registerCallback(MediaProjection.Callback callback, Handler handler) {
        synchronized (callbacks) {
            callbacks.put(callback, handler);
        }
    }

    @Implementation
    protected void unregisterCallback(MediaProjection.Callback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
            Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        if (stopped) {
            throw new SecurityException("the media projection was stopped");
        }
        DisplayManager displays = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
        VirtualDisplay display = displays.createVirtualDisplay(name, width, height, dpi, surface, flags, callback, handler);
        if (display != null) {
            ScreenMirror.start(display, width, height);
        }
        return display;
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, boolean isSecure,
            Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        return createVirtualDisplay(name, width, height, dpi, isSecure ? DisplayManager.VIRTUAL_DISPLAY_FLAG_SECURE : 0,
                surface, callback, handler);
    }

    @Implementation
    protected void stop() {
        Map<MediaProjection.Callback, Handler> copy;
        synchronized (callbacks) {
            if (stopped) {
                return;
            }
            stopped = true;
            copy = new LinkedHashMap<>(callbacks);
        }
        for (Map.Entry<MediaProjection.Callback, Handler> entry : copy.entrySet()) {
            MediaProjection.Callback callback = entry.getKey();
            if (entry.getValue() != null) {
                entry.getValue().post(callback::onStop);
            } else {
                callback.onStop();
            }
        }
    }

    /** Whether stop() ended this projection. */
    public boolean isStopped() {
        return stopped;
    }
}
