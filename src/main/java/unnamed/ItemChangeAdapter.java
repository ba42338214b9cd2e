package unnamed;

/** An ItemChangeListener told only of items added and removed; override what is needed. */
public class ItemChangeAdapter implements ItemChangeListener {
    public void onClipAdded(ClipInfo clip) {
    }

    public void onClipRemoved(ClipInfo clip) {
    }

    @Override
    public void onAdded(ClipInfo item) {
        onClipAdded(item);
    }

    @Override
    public void onRemoved(ClipInfo item) {
        onClipRemoved(item);
    }
}
