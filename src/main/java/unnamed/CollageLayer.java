/*
 * Holds a collage of clipped image items that share one background overlay and one zoom factor
 * (scale3), which is applied about the canvas centre. A mirror mode can also redraw the items once
 * for each clip path. updateFromPoints is the main setup path: it assigns image paths and cell
 * polygons to the items, adds or drops one item when a single image path is given, and sizes the
 * overlay. refreshLayout and swapItems recompute cell shapes from the same gap and offset getters.
 * drawItem renders on screen and setBitmap renders into a bitmap; apart from the unmirrored bitmap
 * path, both skip the item at selectedIndex2.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CollageLayer extends ItemGroup<ClipImageItem> {
    private static final String TAG = StringDecoder2.decode("", "");
    /**
     * Only written by setLocked and read by isLocked in this class.
     */
    @SerializedName("GCI_2")
    private boolean locked;
    /**
     * Reset to 0 by removeItem, written out by saveState and read through getMode.
     */
    @SerializedName("GCI_3")
    private int mode;
    /**
     * 0 draws the items once under the zoom; any other value is passed to
     * MirrorPathFactory.createPaths, and the items are drawn once per returned path.
     */
    @SerializedName("GCI_5")
    private int mirrorMode = 0;
    /**
     * Index of the item left out of drawing and decorations; -1 leaves none out. It is separate
     * from the inherited selectedIndex, which containsPoint, removeItem and resetIndex change.
     */
    @SerializedName("GCI_4")
    private int selectedIndex2 = -1;
    /**
     * Transient, so it is not serialized with the annotated fields; the constructor creates it and
     * setOverlay may replace it.
     */
    private transient BackgroundItem overlay;
    /** The gap between the cells and the cells' edge offset when set here (below 0: the settings'). */
    private transient float borderSize = -1f;
    private transient float frameOffset = -1f;
    @SerializedName("GCI_1")
    private float scale3;


    public CollageLayer(Context context) {
        super(context);
        this.overlay = new BackgroundItem(context);
        this.scale3 = Preferences.getCollageScale(context);
    }

    /**
     * Sizes the overlay to the canvas and hands it the target bitmap before drawing every item,
     * including the one at selectedIndex2. An exception from any item stops the remaining items
     * from drawing, but restore still runs, so save and restore stay paired.
     */
    private void drawScaledItems(Bitmap output, Canvas canvas) {
        this.overlay.updateSize(canvas.getWidth(), canvas.getHeight());
        this.overlay.setBitmap(output);
        canvas.save();
        float f = this.scale3;
        // Scaling about the centre keeps the collage centred: on a 1000x800 canvas with scale 0.9,
        // the corner (0,0) lands at (50,40).
        canvas.scale(f, f, ((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f);
        try {
            for (int i = 0; i < this.items.size(); i++) {
                this.items.get(i).drawContent(canvas, true);
            }
        } catch (Exception e) {
            ErrorReporter2.report(this.appContext, e, StringDecoder2.decode("", ""));
        }
        canvas.restore();
    }

    private void drawClippedItems(Canvas canvas, Path path, boolean z) {
        canvas.save();
        // The clip is set before canvas.scale, so the later scale does not affect it. The path is
        // therefore scaled through PointUtils with the canvas size and scale3, keeping the clip
        // aligned with the scaled items.
        canvas.clipPath(PointUtils.scalePath(path, canvas.getWidth(), canvas.getHeight(), this.scale3));
        float f = this.scale3;
        canvas.scale(f, f, ((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f);
        try {
            for (int i = 0; i < this.items.size(); i++) {
                ClipImageItem clipImageItem = this.items.get(i);
                if (i != this.selectedIndex2) {
                    clipImageItem.drawContent(canvas, z);
                }
            }
        } catch (Exception e) {
            ErrorReporter2.report(this.appContext, e, StringDecoder2.decode("", ""));
        }
        canvas.restore();
    }

    /**
     * Applies no transform of its own; drawItem wraps it in the zoom.
     */
    private void drawItems(Canvas canvas) {
        for (int i = 0; i < this.items.size(); i++) {
            ClipImageItem clipImageItem = this.items.get(i);
            if (i != this.selectedIndex2) {
                clipImageItem.drawItem(canvas);
            }
        }
    }

    /**
     * A frameOffset of 0 or more wins; any negative value, such as the initial -1, falls back to
     * the stored preference.
     */
    private float getStepSize() {
        if (this.frameOffset >= 0f) {
            return this.frameOffset;
        }
        return Preferences.getStepSize(this.appContext);
    }

    /**
     * With zero or one item the gap is always 0, whatever borderSize holds; for example, one item
     * with borderSize 8 still gets 0.
     */
    private float getOverlapSize() {
        if (this.items.size() > 1) {
            if (this.borderSize >= 0f) {
                return this.borderSize;
            }
            return Preferences.getOverlapSize(this.appContext);
        }
        return 0.0f;
    }

    public void setBorderSize(int size) {
        // The int is stored as a float; a negative size brings back the preference value.
        this.borderSize = size;
    }

    public void setFrameOffset(float offset) {
        this.frameOffset = offset;
    }

    /** Lays the cells out again at the current size, gap and offset, and fits each image in its cell. */
    public void refreshLayout() {
        for (int i = 0; i < this.items.size(); i++) {
            ClipImageItem item = this.items.get(i);
            PathPoints shape = item.getShape();
            // Items without a shape keep no new cell but are still refreshed below.
            if (shape != null) {
                item.setShape(shape.getOriginalPoints(), getOverlapSize(), getStepSize(), this.width, this.height);
            }
            item.refreshPoints();
        }
    }

    /**
     * Returns false and logs if the item is absent. Otherwise it renumbers the layers of the
     * remaining items to match list order, 0 to n-1, and resets mode and selectedIndex to 0.
     */
    public boolean removeItem(ClipImageItem clipImageItem) {
        if (!this.items.remove(clipImageItem)) {
            Logger3.info(TAG, StringDecoder2.decode("", ""));
            return false;
        }
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).setLayer(i);
        }
        this.mode = 0;
        this.selectedIndex = 0;
        return true;
    }

    void clearOverlay() {
        this.overlay.resetMatrix();
    }

    /**
     * Fit mode 2 is the value updateFromPoints gives every item when there is more than one path.
     */
    void resetItemStates() {
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).setFitMode(2);
        }
    }

    @Override
    public void initContent() {
        super.initContent();
        BackgroundItem backgroundItem = this.overlay;
        // Guards against an overlay set to null through setOverlay.
        if (backgroundItem != null) {
            backgroundItem.initContent();
        }
    }

    public void resetIndex() {
        this.selectedIndex = 0;
    }

    @Override
    public void normalizeRotation() {
        // Clears this layer's rotation and then each item's.
        this.rotation = 0.0f;
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).normalizeRotation();
        }
    }

    public void setOverlay(BackgroundItem backgroundItem) {
        this.overlay = backgroundItem;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        // In mirror mode the items are drawn into the bitmap once per clip path, with the paths
        // sized to the shorter canvas side; otherwise one scaled pass draws all items.
        if (this.mirrorMode != 0) {
            this.overlay.updateSize(canvas.getWidth(), canvas.getHeight());
            this.overlay.setBitmap(bitmap);
            // Items are drawn once for every clip region of the mirror mode.
            for (Path path : MirrorPathFactory.createPaths(Math.min(canvas.getWidth(), canvas.getHeight()), this.mirrorMode)) {
                drawClippedItems(canvas, path, true);
            }
            return;
        }
        drawScaledItems(bitmap, canvas);
    }

    public void setSelectedItem(ClipImageItem image2) {
        if (image2 != null) {
            // Stores the position returned by indexOf; a null item clears the exclusion with -1.
            this.selectedIndex2 = indexOf(image2);
        } else {
            this.selectedIndex2 = -1;
        }
    }

    @Override
    public void saveState() {
        // Saves the group, then the overlay, then this layer's ints, then each item.
        super.saveState();
        this.overlay.saveState();
        this.state.putInt(StringDecoder2.decode("", ""), this.mode);
        this.state.putInt(StringDecoder2.decode("", ""), this.mirrorMode);
        this.state.putInt(StringDecoder2.decode("", ""), this.selectedIndex);
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).saveState();
        }
    }

    public void setMirrorMode(int i) {
        this.mirrorMode = i;
    }

    /**
     * Forwards the flag to setFlipped on each item; the locked field is not changed here.
     */
    public void setItemsLocked(boolean z) {
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).setFlipped(z);
        }
    }

    public void updateFromPoints(List<String> list, String str, PointF[][] pointFArr, boolean force) {
        List<String> list2 = list;
        PointF[][] pointFArr2 = pointFArr;
        // Requires both inputs and one point array per path; anything else is logged and ignored.
        if (list2 == null || pointFArr2 == null || list.size() != pointFArr2.length) {
            Logger3.info(TAG, StringDecoder2.decode("", ""));
            return;
        }
        List<String> currentPaths = PointUtils.getPaths(this.items);
        PointF[][] currentPoints = PointUtils.getPoints(this.items);
        // Unless forced, an unchanged set of paths and points ends the call before any item is
        // touched.
        if (!force && PointUtils.isSameLayout(list2, currentPaths, pointFArr2, currentPoints)) {
            Logger3.debug(TAG, StringDecoder2.decode("", ""));
            return;
        }
        int i = 0;
        // Fit mode 7 is chosen only for a single path when fitting is not disabled; one path gives
        // 7 and three paths give 2.
        boolean z = list.size() == 1 && !Preferences.isFitDisabled(this.appContext);
        int i2 = 2;
        Logger3.info(TAG, StringDecoder2.decode("", "") + this.items.size());
        int i3 = 0;
        // Only the first min(paths, items) items get new paths; with 3 paths and 2 items, items 0
        // and 1 are updated.
        while (i3 < Math.min(list.size(), this.items.size())) {
            ClipImageItem clipImageItem = this.items.get(i3);
            clipImageItem.setLayer(i3);
            clipImageItem.setPath(list2.get(i3));
            clipImageItem.setFitMode(z ? 7 : i2);
            clipImageItem.setScale4(this.scale3);
            clipImageItem.initContent();
            i3++;
            i2 = 2;
        }
        // With an image path given, the sizes are compared against the item paths taken before
        // this call. A longer list appends one new item, and a shorter list removes the item at
        // the last old position holding that path.
        if (str != null) {
            if (list.size() > currentPaths.size()) {
                ClipImageItem image = new ClipImageItem(this.appContext);
                image.setPath(str);
                image.setScale4(this.scale3);
                this.items.add(image);
            } else if (list.size() < currentPaths.size()) {
                int lastIndexOf = currentPaths.lastIndexOf(str);
                if (lastIndexOf >= 0 && lastIndexOf < this.items.size()) {
                    // The removed item is reinitialised after leaving the list.
                    this.items.remove(lastIndexOf).initContent();
                }
            }
        } else {
            // With no image path given, each item's path is resolved from its URI string to a file
            // path, and items whose file is missing are reinitialised and dropped.
            Iterator<ClipImageItem> it = this.items.iterator();
            while (it.hasNext()) {
                ClipImageItem clipImageItem2 = it.next();
                String pathFromUriString = PathUtils.getPathFromUriString(this.appContext, clipImageItem2.getPath());
                if (!FileUtils5.fileExists(pathFromUriString)) {
                    clipImageItem2.initContent();
                    it.remove();
                    continue;
                }
                clipImageItem2.setPath(pathFromUriString);
                clipImageItem2.setScale4(this.scale3);
            }
        }
        Logger3.info(TAG, StringDecoder2.decode("", "") + pointFArr2.length + StringDecoder2.decode("", "") + list.size());
        // Gives every remaining item its layer, cell polygon and fit mode; pointFArr2 needs an
        // entry for each item left in the list.
        while (i < this.items.size()) {
            ClipImageItem clipImageItem3 = this.items.get(i);
            clipImageItem3.setLayer(i);
            clipImageItem3.setShape(Arrays.asList(pointFArr2[i]), getOverlapSize(), getStepSize(), this.width, this.height);
            clipImageItem3.setFitMode(z ? 7 : 2);
            i++;
        }
        // Matches the overlay to the layer size before preparing its image.
        this.overlay.setWidth(this.width);
        this.overlay.setHeight(this.height);
        this.overlay.prepareImage();
    }

    public void setScale3(float f) {
        this.scale3 = f;
        // Pushes the new zoom to every item and stores it as the preference.
        for (ClipImageItem clipImageItem : this.items) {
            clipImageItem.setScale4(f);
        }
        Preferences.setCollageScale(this.appContext, f);
    }

    public void setLocked(boolean z) {
        this.locked = z;
    }

    public void ensureOverlayTarget() {
        // When the overlay is in mode 2 and has neither a source nor a path, the first item
        // becomes its source, if there is one.
        if (this.overlay.getMode() == 2 && this.overlay.getSource() == null && this.overlay.getPath() == null && this.items.size() > 0) {
            this.overlay.setSource(this.items.get(0));
        }
        this.overlay.prepareImage();
    }

    @Override
    public void drawItem(Canvas canvas) {
        // Locks on the class object, so drawing is serialised across all instances, not just this
        // one.
        synchronized (CollageLayer.class) {
            if (this.items != null) {
                if (this.items.size() > 0) {
                    if (this.mirrorMode != 0) {
                        for (Path path : MirrorPathFactory.createPaths(Math.min(canvas.getWidth(), canvas.getHeight()), this.mirrorMode)) {
                            drawClippedItems(canvas, path, false);
                        }
                    } else {
                        canvas.save();
                        float f = this.scale3;
                        canvas.scale(f, f, ((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f);
                        drawItems(canvas);
                        canvas.restore();
                    }
                }
            }
        }
    }

    @Override
    public void drawDecorations(Canvas canvas) {
        // Decorations are drawn only when the item count is not 1 and aspectLocked is set, and
        // never for the item at selectedIndex2.
        if (this.items.size() != 1 && this.aspectLocked) {
            for (int i = 0; i < this.items.size(); i++) {
                ClipImageItem clipImageItem = this.items.get(i);
                if (i != this.selectedIndex2) {
                    clipImageItem.drawDecorations(canvas);
                }
            }
        }
    }

    @Override
    public void setHeight(int i) {
        super.setHeight(i);
        this.overlay.setHeight(i);
    }

    /**
     * Unconditionally true.
     */
    public boolean fillsCanvas() {
        return true;
    }

    @Override
    public void setWidth(int i) {
        super.setWidth(i);
        this.overlay.setWidth(i);
    }

    @Override
    public RectF getBounds() {
        // The bounds always start at the origin and span the layer's own width and height.
        return new RectF(0.0f, 0.0f, (float) this.width, (float) this.height);
    }

    /**
     * Exchanges the two items' cells and list positions, then gives each the other's layer number.
     * When either item is not in the list, it only logs the size and both indices.
     */
    public void swapItems(ClipImageItem clipImageItem, ClipImageItem clipImageItem2) {
        int layer = clipImageItem.getLayer();
        int layer2 = clipImageItem2.getLayer();
        int indexOf = this.items.indexOf(clipImageItem);
        int indexOf2 = this.items.indexOf(clipImageItem2);
        if (indexOf >= 0 && indexOf < this.items.size() && indexOf2 >= 0 && indexOf2 < this.items.size()) {
            // Toggles the aspect lock flag on both items.
            clipImageItem.setAspectLocked(!clipImageItem.isAspectLocked());
            clipImageItem2.setAspectLocked(!clipImageItem2.isAspectLocked());
            // Keeps the first shape before it is overwritten, so the second item can take it.
            PathPoints shape = clipImageItem.getShape();
            clipImageItem.setShape(clipImageItem2.getShape().getOriginalPoints(), getOverlapSize(), getStepSize(), this.width, this.height);
            clipImageItem2.setShape(shape.getOriginalPoints(), getOverlapSize(), getStepSize(), this.width, this.height);
            Collections.swap(this.items, indexOf, indexOf2);
            int layer3 = clipImageItem2.getLayer();
            int layer4 = clipImageItem.getLayer();
            clipImageItem.setLayer(layer3);
            clipImageItem.setSelected(true);
            // Each swapped item is refitted, refreshed and saved so that its image fits its new
            // cell.
            clipImageItem.setFitMode(2);
            clipImageItem.refreshPoints();
            clipImageItem.saveState();
            clipImageItem2.setLayer(layer4);
            clipImageItem2.setSelected(true);
            clipImageItem2.setFitMode(2);
            clipImageItem2.refreshPoints();
            clipImageItem2.saveState();
            resetIndex();
            Logger3.info(TAG, StringDecoder2.decode("", "") + layer + StringDecoder2.decode("", "") + layer2 + StringDecoder2.decode("", "") + indexOf + StringDecoder2.decode("", "") + indexOf2);
            return;
        }
        Logger3.info(TAG, StringDecoder2.decode("", "") + this.items.size() + StringDecoder2.decode("", "") + indexOf + StringDecoder2.decode("", "") + indexOf2);
    }

    public BackgroundItem getOverlay() {
        return this.overlay;
    }

    public int[] getItemIndices(ClipImageItem clipImageItem, ClipImageItem clipImageItem2) {
        int indexOf = this.items.indexOf(clipImageItem);
        int indexOf2 = this.items.indexOf(clipImageItem2);
        // Returns both list indices, or null when either item is not in the list.
        if (indexOf >= 0 && indexOf < this.items.size() && indexOf2 >= 0 && indexOf2 < this.items.size()) {
            return new int[]{indexOf, indexOf2};
        }
        return null;
    }

    public int getMirrorMode() {
        return this.mirrorMode;
    }

    public PointF[][] getPointsArray() {
        return PointUtils.getPoints(this.items);
    }

    public float getScale() {
        return this.scale3;
    }

    @Override
    public boolean containsPoint(float f, float f2) {
        // The hit test result holds a hit flag at 0 and an index at 1. The index becomes
        // selectedIndex even when nothing is hit.
        int[] hit = PointUtils.hitTest(this.items, f, f2);
        this.selectedIndex = hit[1];
        return hit[0] > 0;
    }

    public ArrayList<String> getItemTexts() {
        return PointUtils.getPaths(this.items);
    }

    public int getCurrentMode() {
        ClipImageItem clipImageItem = (ClipImageItem) getSelectedItem();
        if (clipImageItem != null) {
            return clipImageItem.getFitMode();
        }
        // With nothing selected, 7 is reported.
        return 7;
    }

    public boolean applyChanges() {
        boolean z = false;
        for (int i = 0; i < this.items.size(); i++) {
            ClipImageItem clipImageItem = this.items.get(i);
            String tag = TAG;
            Logger3.debug(tag, clipImageItem.getLayer() + StringDecoder2.decode("", "") + clipImageItem.getMatrix().toString()
                    + StringDecoder2.decode("", "") + clipImageItem.getShape().describe());
            // z is overwritten on each pass, so the method returns only the last item's load
            // result, and false for an empty list.
            z = clipImageItem.load();
            Logger3.debug(tag, clipImageItem.getLayer() + StringDecoder2.decode("", "") + clipImageItem.getMatrix().toString()
                    + StringDecoder2.decode("", "") + clipImageItem.getShape().describe());
        }
        this.overlay.prepareImage();
        return z;
    }

    /** The selected image of the collage. */
    public ClipImageItem getClipItem() {
        return getSelectedItem();
    }

    public int getMode() {
        return this.mode;
    }

    /** Every image of the collage is loaded. */
    public boolean isReady() {
        // An empty collage never counts as ready.
        if (this.items.isEmpty()) {
            return false;
        }
        for (ClipImageItem item : this.items) {
            if (!BitmapUtils.isBitmapValid(item.getCachedBitmap())) {
                return false;
            }
        }
        return true;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean commit() {
        // Reinitialises the overlay and every item, then reloads each item. As in applyChanges,
        // only the last item's reload result is returned.
        this.overlay.initContent();
        boolean z = false;
        for (int i = 0; i < this.items.size(); i++) {
            ClipImageItem clipImageItem = this.items.get(i);
            clipImageItem.initContent();
            z = clipImageItem.reloadSampled();
            Logger3.info(TAG, StringDecoder2.decode("", "") + clipImageItem.getLayer() + StringDecoder2.decode("", ""));
        }
        this.overlay.prepareImage();
        return z;
    }

    public void clearItems() {
        Iterator<ClipImageItem> it = this.items.iterator();
        while (it.hasNext()) {
            // Each item is reinitialised before the iterator removes it.
            it.next().initContent();
            it.remove();
        }
    }
}
