/*
 * Writes GIF output to a stream in three phases. start binds the stream, addFrame encodes one
 * bitmap into an EncodedResult paired with its delay, and finish writes a result, ends the session
 * and resets state for reuse.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

public class GifEncoder extends BaseEncoder {

    /**
     * Non-positive sizes fall back to 200, so setSize(0, 50) gives 200 by 50. sizeSet stops
     * addFrame from resizing afterwards.
     */
    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (width < 1) this.width = 200;
        if (height < 1) this.height = 200;
        this.sizeSet = true;
    }

    /**
     * Returns null when the frame is null, start has not succeeded, writing fails or no result is
     * built.
     */
    public EncodeOutput addFrame(Bitmap frame, int delay) {
        if (frame == null || !this.started) return null;
        boolean ok = false;
        EncodedResult result = null;

        try {
            if (!this.sizeSet)
                setSize(frame.getWidth(), frame.getHeight());
            this.image = frame;
            this.initPixels();
            this.initColorTable();
            // With repeat set, the screen descriptor and color table come before the image
            // descriptor, and the looping extension is written only when repeatCount is
            // non-negative. Without repeat, the color table follows the image descriptor.
            if (this.repeat) {
                this.writeLogicalScreenDescriptor();
                this.writeColorTable();
                if (this.repeatCount >= 0)
                    writeNetscapeExtension();
            }
            this.writeImageDescriptor();
            if (!this.repeat)
                this.writeColorTable();
            this.writePixels();
            result = buildResult();
            ok = true;
        } catch (IOException e) {
            ok = false;
        }
        if (!ok || result == null) return null;
        return new EncodeOutput(result, delay);
    }

    /**
     * Clears started before writing, so the encoder is stopped even when the write fails;
     * lastFrame appends the ';' terminator.
     */
    public boolean finish(boolean lastFrame, EncodedResult result) {
        if (!this.started) return false;
        boolean ok = false;
        this.started = false;
        try {
            result.writeTo(out);
            if (lastFrame) this.out.write(';');
            this.out.flush();
            if (this.closeStream) this.out.close();
            ok = true;
        } catch (IOException e) {
            ok = false;
        }
        this.frameCount = 0;
        this.out = null;
        this.image = null;
        this.pixelBuffer = null;
        this.frameData = null;
        this.lastFrame = null;
        this.closeStream = false;
        this.repeat = true;
        return ok;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * A loop of 0 writes the header string first; any other value skips it, and the call succeeds
     * without writing anything.
     */
    public boolean start(OutputStream os, int loop) {
        if (os == null) return false;
        boolean ok = false;
        this.closeStream = false;
        this.out = os;
        if (loop == 0) {
            try {
                this.writeString(StringDecoder2.decode("", ""));
                ok = true;
            } catch (IOException e) {
            }
        } else {
            ok = true;
        }
        this.started = ok;
        return ok;
    }

    protected EncodedResult buildResult() {
        return new EncodedResult(this.width, this.height, this.frameData, this.delay);
    }
}
