package unnamed;

import android.graphics.Bitmap;

/**
 * The bitmaps of an image item: the decoded original (slot true) and the one shown, after the
 * filters (slot false). Guarded by {@link #getLock()}. A bitmap that leaves both slots is recycled
 * when the holder recycles.
 */
public class BitmapHolder {
    private final Object lock = new Object();
    private final boolean recycleReplaced;
    private Bitmap original;
    private Bitmap shown;

    public BitmapHolder(boolean recycleReplaced) {
        this.recycleReplaced = recycleReplaced;
    }

    public Object getLock() {
        return lock;
    }

    public Bitmap getBitmap(boolean originalSlot) {
        return originalSlot ? original : shown;
    }

    public void setBitmap(Bitmap bitmap, boolean originalSlot) {
        Bitmap old;
        if (originalSlot) {
            old = original;
            original = bitmap;
        } else {
            old = shown;
            shown = bitmap;
        }
        recycleIfUnused(old);
    }

    /** The shown bitmap's longer side (0 without one). */
    public int getCurrentSize() {
        return shown != null ? Math.max(shown.getWidth(), shown.getHeight()) : 0;
    }

    /** The original bitmap's longer side (0 without one). */
    public int getTargetSize() {
        return original != null ? Math.max(original.getWidth(), original.getHeight()) : 0;
    }

    /** Forgets both bitmaps (they are decoded again on the next load). */
    public void reset() {
        original = null;
        shown = null;
    }

    /** Frees both bitmaps before a new load. */
    public void release() {
        Bitmap oldOriginal = original;
        Bitmap oldShown = shown;
        reset();
        recycleIfUnused(oldOriginal);
        recycleIfUnused(oldShown);
    }

    private void recycleIfUnused(Bitmap bitmap) {
        if (recycleReplaced && bitmap != null && bitmap != original && bitmap != shown && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
