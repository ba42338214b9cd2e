package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The frames of a picture source (a single image, or the frames of an animated one), by their paths. */
public class ImageSource {
    private final List<String> frames;

    public ImageSource(List<String> frames) {
        this.frames = frames == null ? new ArrayList<>() : new ArrayList<>(frames);
    }

    public ImageSource copy() {
        return new ImageSource(frames);
    }

    /** The frames from {@code from} (inclusive) to {@code to} (exclusive). */
    public ImageSource range(int from, int to) {
        int start = Math.max(0, Math.min(from, frames.size()));
        int end = Math.max(start, Math.min(to, frames.size()));
        return new ImageSource(frames.subList(start, end));
    }

    public List<String> getFrames() {
        return frames;
    }

    public int size() {
        return frames.size();
    }
}
