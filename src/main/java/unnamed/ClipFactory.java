package unnamed;

import android.content.Context;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

/** Copies and splits the items of the editor's item rows (texts, stickers, pictures). */
public class ClipFactory {
    private static final String TAG = "ClipFactory";
    private final Context context;

    public ClipFactory(Context context) {
        this.context = context;
    }

    /** A copy of the item, at the same time and place. */
    public <T extends GraphicItem> T duplicate(T item, Class<T> type) {
        if (item == null) {
            return null;
        }
        try {
            return type.cast(item.clone());
        } catch (CloneNotSupportedException | ClassCastException e) {
            Logger3.log(TAG, "can't copy " + item + ": " + e);
            return null;
        }
    }

    /**
     * Splits the item at the timeline time: the item keeps the part before it, the returned copy
     * is the part after it (null when the time is not inside the item).
     */
    public <T extends GraphicItem> T duplicateAt(T item, Class<T> type, long time) {
        if (item == null || time <= item.getTimelineStart() || time >= item.getTimelineEnd()) {
            return null;
        }
        T copy = duplicate(item, type);
        if (copy == null) {
            return null;
        }
        long splitTrim = item.getTrimStart() + (time - item.getTimelineStart());
        long trimEnd = item.getTrimEnd();
        item.setTrim(item.getTrimStart(), splitTrim);
        copy.setTimelineStart(time);
        copy.setTrim(splitTrim, trimEnd);
        return copy;
    }
}
