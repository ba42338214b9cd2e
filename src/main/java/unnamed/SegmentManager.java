/*
 * Adapts the shared EntryStore to ContextBoundSource for the timeline. Items and the selected item
 * come straight from the store, and the row count comes from the highest layer index. A new
 * placeholder clip stands in as a row's default.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/** The music clips (EntryStore) as the timeline's audio rows see them. */
public class SegmentManager extends ContextBoundSource {
    private final EntryStore store;

    public SegmentManager(Context context) {
        super(context);
        store = EntryStore.getInstance(context);
    }

    @Override
    public int getTrackCount() {
        // There is at least one row even with no clips; otherwise the count is the highest layer
        // index plus one, e.g. clips on layers 0 and 2 give 3 rows.
        int rows = 1;
        for (CopiedState clip : store.sortedEntries()) {
            rows = Math.max(rows, clip.getLayerIndex() + 1);
        }
        return rows;
    }

    @Override
    public List<? extends ClipInfo> getItems() {
        return store.sortedEntries();
    }

    @Override
    public ClipInfo getCurrentItem() {
        return store.getSelected();
    }

    @Override
    public ClipInfo getDefaultItem(int track) {
        CopiedState clip = new CopiedState(null);
        clip.setTimelineStart(0L);
        // A fresh clip each call, placed at timeline start 0 with a trim from 0 to 100,000.
        clip.setTrim(0L, 100 * 1000L);
        return clip;
    }

    @Override
    public int indexOf(ClipInfo item) {
        // Only CopiedState items are looked up in the store; any other type gives -1 without
        // asking it.
        return item instanceof CopiedState ? store.indexOf((CopiedState) item) : -1;
    }
}
