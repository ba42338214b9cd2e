package unnamed;

import android.content.Context;

/** Counts the edits of the graphic items (texts, stickers) for the project's edit log. */
public class GraphicItemChangeListener implements ItemChangeListener {
    private final Context context;

    public GraphicItemChangeListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onItemAdded(ClipInfo item) {
        EditEventTracker.getInstance().track(item == null ? "graphic" : item.getClass().getSimpleName());
    }
}
