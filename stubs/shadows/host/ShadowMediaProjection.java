/*
 * Callbacks and the displays made so far share one lock; stop copies and clears them under it,
 * then releases the displays and calls back outside it.
 */
package host;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the host (Robolectric has no shadow of a screen projection), not app code. A projection
 * makes virtual displays through the DisplayManager; each one mirrors the screen onto its surface
 * (ScreenMirror) until it is released. stop() ends the projection, releases its displays and tells
 * its callbacks, as the system does.
 */
@Implements(MediaProjection.class)
public class ShadowMediaProjection {

    @RealObject
    private MediaProjection realProjection;
    private final Map<MediaProjection.Callback, Handler> callbacks = new LinkedHashMap<>();
    private final List<VirtualDisplay> displays = new ArrayList<>();
    private boolean stopped;

    /**
     * Both constructors ignore their arguments, unlike the platform's MediaProjection, which keeps
     * the context and the IMediaProjection.
     */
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

    /**
     * No callback has to be registered first, whereas the platform throws IllegalStateException
     * here for apps targeting Android 14 or later.
     */
    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
            Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        if (stopped) {
            throw new SecurityException("the media projection was stopped");
        }
        DisplayManager manager = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
        VirtualDisplay display = manager.createVirtualDisplay(name, width, height, dpi, surface, flags, callback, handler);
        if (display != null) {
            synchronized (callbacks) {
                displays.add(display);
            }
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
        List<VirtualDisplay> created;
        synchronized (callbacks) {
            if (stopped) {
                return;
            }
            stopped = true;
            copy = new LinkedHashMap<>(callbacks);
            created = new ArrayList<>(displays);
            displays.clear();
        }
        for (VirtualDisplay display : created) {
            display.release();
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

    @Resetter
    public static void reset() {
        ScreenMirror.stopAll();
    }
}
