package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/** Writes frames already read from a video as an animated GIF, then tells the handler (what = 100). */
public class Muxer3 {

    private static final String TAG = StringDecoder2.decode("", "");
    /** The frame rate the frames were read at (FrameExtractor reads at most 10 a second). */
    private static final int FRAME_RATE = 10;

    public void write(List<Bitmap> frames, String outPath, Handler handler) {
        List<Bitmap> copy;
        synchronized (frames) {
            copy = new ArrayList<>(frames);
        }
        Bitmap first = null;
        for (Bitmap frame : copy) {
            if (frame != null) {
                first = frame;
                break;
            }
        }
        if (first == null) {
            Logger3.warn(TAG, StringDecoder2.decode("", ""));
            return;
        }
        try (GifWriter writer = new GifWriter(outPath, first.getWidth(), first.getHeight(), FRAME_RATE)) {
            for (Bitmap frame : copy) {
                if (frame != null) {
                    writer.addFrame(frame);
                }
            }
        } catch (Exception e) {
            Logger3.error(TAG, StringDecoder2.decode("", ""), e);
            return;
        }
        if (handler != null) {
            handler.sendEmptyMessage(100);
        }
    }
}
