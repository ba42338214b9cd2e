/*
 * Keeps one shared instance over the editor's graphic item store and gives indexed access to the
 * picture-in-picture clips in it. It holds no list of its own: each call scans the store again, so
 * counts and positions always follow what the store holds at that moment.
 */
package unnamed;

import android.content.Context;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

import java.util.ArrayList;
import java.util.List;

/** The project's picture-in-picture clips: the overlay items among the editor's graphic items. */
public class OverlayClipManager {
    private static OverlayClipManager instance;
    private final GraphicsItemStore store;

    private OverlayClipManager(Context context) {
        this.store = GraphicsItemStore.getInstance(context);
    }

    public static synchronized OverlayClipManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored when there is one, so the singleton does not keep
            // the calling screen alive.
            instance = new OverlayClipManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Indexes count only overlay items, in store order; a store of [text, overlay A, sticker,
     * overlay B] gives A at 0 and B at 1.
     */
    private List<VideoOverlayView> overlays() {
        List<VideoOverlayView> result = new ArrayList<>();
        for (GraphicItem item : store.getItems()) {
            if (item instanceof VideoOverlayView) {
                result.add((VideoOverlayView) item);
            }
        }
        return result;
    }

    public int size() {
        return overlays().size();
    }

    public VideoOverlayView getItem(int index) {
        List<VideoOverlayView> list = overlays();
        // A negative or too-large index gives null rather than throwing.
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
