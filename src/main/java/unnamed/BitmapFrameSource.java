/*
 * Picks paths from the source info's path list, reads the media dimensions, and builds a
 * FrameDecoder that serves frame count, frames and release. Each path lookup scans the list in
 * order and returns the first match, or an empty string when the list is null, empty or has no
 * match. Elapsed time is turned into a frame index from the decoder's frame rate.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class BitmapFrameSource extends FrameSource {
    private static final String TAG = StringDecoder2.decode("", "");
    private FrameDecoder imageDecoder;
    private Dimensions source;

    public BitmapFrameSource(Context context, SourceInfo sourceInfo) {
        super(context, sourceInfo);
        List<String> list = sourceInfo.paths;
        // Dimensions are read before the config is filled because config.dimensions reuses them.
        this.source = MediaUtils.readDimensions(this.context, findAvailablePath(list));
        FrameDecoder.Config config = new FrameDecoder.Config();
        config.suffixedPath = findSuffixedPath(list);
        config.supportedPath = findSupportedPath(list);
        config.dimensions = this.source;
        this.imageDecoder = new FrameDecoder(context, config);
    }

    private String findSuffixedPath(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        for (String str : list) {
            if (str.endsWith(StringDecoder2.decode("", ""))) {
                return str;
            }
        }
        return "";
    }

    /**
     * Unlike the other lookups, a path also qualifies here when MediaUtils reports that the file
     * exists.
     */
    private String findAvailablePath(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        for (String str : list) {
            if (str.endsWith(StringDecoder2.decode("", ""))) {
                return str;
            }
            if (MediaUtils.fileExists(this.context, str)) {
                return str;
            }
        }
        return "";
    }

    /**
     * Skips paths with the suffix that the other two lookups accept.
     */
    private String findSupportedPath(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        for (String str : list) {
            if (!str.endsWith(StringDecoder2.decode("", "")) && MediaFormats.isSupported(str)) {
                return str;
            }
        }
        return "";
    }

    // Delay between frames in microseconds, derived from the decoder's frame rate.
    private long getFrameDelayMicros() {
        // For example, 25 frames per second gives 1000000 / 25 = 40000 microseconds.
        return (long) (1000000.0f / this.imageDecoder.getFrameRate());
    }

    @Override
    public int getFrameCount() {
        return this.imageDecoder.getFrameCount();
    }

    @Override
    public Bitmap getFrame(int index) {
        return this.imageDecoder.getFrame(index);
    }

    @Override
    public void release() {
        this.imageDecoder.release();
    }

    @Override
    public int getFrameIndex(long currentTime, long startTime) {
        int count = getFrameCount();
        // Returning early avoids computing an index for a decoder with no frames.
        if (count == 0) {
            return 0;
        }
        int index = computeFrameIndex(currentTime, startTime, getFrameDelayMicros(), count);
        // Out-of-range indices fall back to the first frame.
        return (index < 0 || index >= count) ? 0 : index;
    }
}
