package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the host (Robolectric), not app code: android-gif-drawable decodes GIFs in its native
 * library (libpl_droidsonroids_gif), which the host JVM can't load. Its decoder handle is stood in for
 * by the platform's picture decoder: a GIF file opens as its first frame (one frame, no animation);
 * a file that is no picture fails as the library's open fails (GifIOException). Every other handle
 * call answers as for a still picture.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle {

    private static final Map<Long, Bitmap> frames = new HashMap<>();
    private static long nextHandle = 1;

    /** No native library is loaded. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFile(String path) throws Exception {
        Bitmap frame = null;
        if (path != null) {
            try {
                byte[] data = Files.readAllBytes(Paths.get(path));
                frame = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IOException e) {
                frame = null;
            }
        }
        if (frame == null) {
            throw openFailed();
        }
        synchronized (frames) {
            frames.put(nextHandle, frame);
            return nextHandle++;
        }
    }

    @Implementation
    protected static int getWidth(long handle) {
        Bitmap frame = frame(handle);
        return frame == null ? 0 : frame.getWidth();
    }

    @Implementation
    protected static int getHeight(long handle) {
        Bitmap frame = frame(handle);
        return frame == null ? 0 : frame.getHeight();
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        return frame(handle) == null ? 0 : 1;
    }

    /** Draws the frame into the drawable's buffer; -1: no next frame to schedule. */
    @Implementation
    protected static long renderFrame(long handle, Bitmap buffer) {
        Bitmap frame = frame(handle);
        if (frame != null && buffer != null) {
            buffer.eraseColor(Color.TRANSPARENT);
            new Canvas(buffer).drawBitmap(frame, 0, 0, null);
        }
        return -1;
    }

    @Implementation
    protected static void seekToTime(long handle, int position, Bitmap buffer) {
        renderFrame(handle, buffer);
    }

    @Implementation
    protected static void seekToFrame(long handle, int index, Bitmap buffer) {
        renderFrame(handle, buffer);
    }

    @Implementation
    protected static void free(long handle) {
        synchronized (frames) {
            frames.remove(handle);
        }
    }

    private static Bitmap frame(long handle) {
        synchronized (frames) {
            return frames.get(handle);
        }
    }

    /** The library's own open failure (its error code 101, OPEN_FAILED). */
    private static Exception openFailed() throws Exception {
        Class<?> type = Class.forName("pl.droidsonroids.gif.GifIOException");
        Constructor<?> constructor = type.getDeclaredConstructor(int.class, String.class);
        constructor.setAccessible(true);
        return (Exception) constructor.newInstance(101, null);
    }
}
