package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The picture-in-picture clips of the project, in the order they were added. */
public class PipClipStore {
    private final List<VideoOverlayView> clips = new ArrayList<>();

    public int getCount() {
        return clips.size();
    }

    public VideoOverlayView get(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public void add(VideoOverlayView item) {
        if (item != null) {
            clips.add(item);
        }
    }

    public void remove(VideoOverlayView item) {
        clips.remove(item);
    }

    public List<VideoOverlayView> getClips() {
        return new ArrayList<>(clips);
    }

    /** The clips' overlay views, as the export profile takes them. */
    public List<VideoOverlayView> getClipList() {
        List<VideoOverlayView> views = new ArrayList<>();
        for (VideoOverlayView item : clips) {
            Object view = item;
            if (view instanceof VideoOverlayView) {
                views.add((VideoOverlayView) view);
            }
        }
        return views;
    }
}
