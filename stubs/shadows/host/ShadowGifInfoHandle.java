package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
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
 * as in the library, a file that can't be read fails with GifIOException OPEN_FAILED (101) and a file
 * that is not a GIF (a JPEG, a PNG) with NOT_GIF_FILE (103), so callers take their fallback path.
 * Every other handle call answers as for a still picture.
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
        byte[] data;
        try {
            data = path == null ? null : Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            data = null;
        }
        if (data == null) {
            throw openError(101);
        }
        String signature = new String(data, 0, Math.min(6, data.length), StandardCharsets.US_ASCII);
        if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
            throw openError(103);
        }
        Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (frame == null) {
            throw openError(101);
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

    /** The library's own open failure with its error code (101 OPEN_FAILED, 103 NOT_GIF_FILE). */
    private static Exception openError(int code) throws Exception {
        Class<?> type = Class.forName("pl.droidsonroids.gif.GifIOException");
        Constructor<?> constructor = type.getDeclaredConstructor(int.class, String.class);
        constructor.setAccessible(true);
        return (Exception) constructor.newInstance(code, null);
    }
}
