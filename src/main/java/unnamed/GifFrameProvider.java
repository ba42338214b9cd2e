/*
 * Wraps a GIF decoder opened from a file path and hands out decoded frames as bitmaps. The
 * constructor opens the decoder and allocates one ARGB_8888 bitmap of the GIF's size. Every seek
 * decodes into that single bitmap while holding the decoder's monitor. seekToFrame returns a copy
 * the caller owns, while peekFrame returns the shared bitmap itself, which the next seek
 * overwrites. If opening or allocation fails, the decoder or bitmap stays null; frame calls then
 * return null and the size getters return -1.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;

import pl.droidsonroids.gif.GifDecoder;
import pl.droidsonroids.gif.InputSource;

public class GifFrameProvider {

    private final GifDecoder decoder;
    private Bitmap currentFrame;

    /**
     * -1 means the value has not been read yet; each count is fetched from the decoder on first
     * request and then cached.
     */
    private int frameCount = -1, loopCount = -1;

    public GifFrameProvider(String filePath) {
        decoder = openDecoder(filePath);
        currentFrame = decodeFirstFrame();
    }

    /**
     * Sets the alpha flag on the copy explicitly, and returns null when there is no buffer or the
     * copy fails.
     */
    private Bitmap copyCurrentFrame() {
        if (currentFrame == null) return null;
        Bitmap copy = currentFrame.copy(currentFrame.getConfig(), currentFrame.isMutable());
        if (copy != null) {
            copy.setHasAlpha(currentFrame.hasAlpha());
        }
        return copy;
    }

    private Bitmap decodeFirstFrame() {
        if (decoder == null) return null;
        try {
            return Bitmap.createBitmap(decoder.getWidth(), decoder.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            e.printStackTrace();
            onDecodeError(e);
            return null;
        }
    }

    private GifDecoder openDecoder(String filePath) {
        try {
            return new GifDecoder(new InputSource.FileSource(filePath));
        } catch (IOException e) {
            e.printStackTrace();
            onOpenError(e);
            return null;
        }
    }

    private void onOpenError(IOException e) {
    }

    private void onDecodeError(Throwable e) {
    }

    public Bitmap seekToFrame(int index) {
        if (currentFrame == null || decoder == null) return null;
        if (index < 0) {
            throw new IndexOutOfBoundsException(StringDecoder2.decode("", ""));
        }
        // Locking keeps the decode and the copy together, so the result cannot mix in another
        // thread's seek.
        synchronized (decoder) {
            decoder.seekToFrame(index, currentFrame);
            return copyCurrentFrame();
        }
    }

    public long getFrameCount() {
        if (frameCount < 0 && decoder != null) {
            frameCount = decoder.getNumberOfFrames();
        }
        return frameCount;
    }

    public Bitmap peekFrame(int index) {
        if (currentFrame == null || decoder == null) return null;

        if (index < 0) {
            throw new IndexOutOfBoundsException(StringDecoder2.decode("", ""));
        }
        synchronized (decoder) {
            decoder.seekToFrame(index, currentFrame);
            return currentFrame;
        }
    }

    public int getHeight() {
        return decoder != null ? decoder.getHeight() : -1;
    }

    public int getDuration() {
        return decoder != null ? decoder.getDuration() : -1;
    }

    public int getLoopCount() {
        if (loopCount < 0 && decoder != null) {
            loopCount = decoder.getLoopCount();
        }
        return loopCount;
    }

    public int getWidth() {
        return decoder != null ? decoder.getWidth() : -1;
    }

    /**
     * After this, currentFrame is null, so seekToFrame and peekFrame return null.
     */
    public void recycle() {
        if (decoder != null) {
            decoder.recycle();
        }
        if (currentFrame != null) {
            currentFrame.recycle();
            currentFrame = null;
        }
    }

}
