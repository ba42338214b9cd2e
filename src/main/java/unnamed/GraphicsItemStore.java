package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The items of the editor being worked on, in drawing order: the collage of images (the picture the
 * image editor edits, with its background), then stickers, texts, the frame item and what else is
 * placed on it. It keeps the selection, the undo states of moved items and the timeline data source
 * of the items that have a time range (the video editor's stickers and texts).
 */
public class GraphicsItemStore {

    private static final String TAG = StringDecoder2.decode("", "");
    private static final String KEY_SELECTED = StringDecoder2.decode("", "");

    private static volatile GraphicsItemStore instance;

    private final List<GraphicItem> items = new ArrayList<>();
    private final List<GraphicsListener> listeners = new CopyOnWriteArrayList<>();
    private final Deque<GraphicItem> undoItems = new ArrayDeque<>();
    private final BucketQueue<GraphicItem> dataSource = new BucketQueue<>(100000L, -1, false);
    private final Bundle savedState = new Bundle();
    private CollageLayer collage;
    private int selectedIndex = -1;
    private boolean selectionEnabled = true;
    private boolean busy;
    private boolean toolsVisible = true;
    private boolean stickerSelectable = true;
    private boolean textSelectable = true;
    private boolean effectSelectable = true;
    private boolean singleEditMode;
    private boolean multiSelect;
    private static final int BASE_VERSION = 1;
    private int versionOffset;

    private GraphicsItemStore() {
    }

    public static GraphicsItemStore getInstance(Context context) {
        if (instance == null) {
            synchronized (GraphicsItemStore.class) {
                if (instance == null) {
                    instance = new GraphicsItemStore();
                }
            }
        }
        return instance;
    }

    public static GraphicsItemStore from(Context context) {
        return getInstance(context);
    }

    public static GraphicsItemStore create(Context context) {
        return getInstance(context);
    }

    // ---- listeners ----

    public void addListener(GraphicsListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GraphicsListener listener) {
        listeners.remove(listener);
    }

    public void addListChangedCallback(ChangeListener callback) {
        dataSource.addListener(callback);
    }

    public void removeListChangedCallback(ChangeListener callback) {
        dataSource.removeListener(callback);
    }

    public BucketQueue<GraphicItem> getDataSource() {
        return dataSource;
    }

    public void notifyItemsChanged() {
        versionOffset++;
        for (GraphicsListener listener : listeners) {
            listener.onItemsChanged();
        }
    }

    // ---- the collage ----

    public CollageLayer getCollage() {
        return collage;
    }

    /** Puts the collage first in the drawing order, in place of the one there was. */
    public void setCollage(CollageLayer layer) {
        GraphicItem selected = getSelectedItem();
        if (collage != null) {
            items.remove(collage);
        }
        collage = layer;
        if (layer != null) {
            items.add(0, layer);
        }
        selectedIndex = selected == null ? -1 : items.indexOf(selected);
        notifyItemsChanged();
    }

    public CollageLayer getGroup() {
        return collage;
    }

    public CollageLayer getActiveLayer() {
        return collage;
    }

    public CollageLayer getCanvas() {
        return collage;
    }

    public int getGroupCount() {
        return collage == null ? 0 : collage.getCount();
    }

    public BackgroundItem getBackground() {
        return collage == null ? null : collage.getOverlay();
    }

    /** The image of the collage that is selected. */
    public ClipImageItem getSelectedClip() {
        return collage == null ? null : collage.getSelectedItem();
    }

    /** The style of the background that the editor's frame follows. */
    public int getCurrentVariant() {
        BackgroundItem background = getBackground();
        return background == null ? 0 : background.getMode();
    }

    // ---- items ----

    public List<GraphicItem> getItems() {
        return items;
    }

    /** The picture stickers (ImageSticker, ImageLayer), whose pictures the export reports by path. */
    public List<GraphicItem> getGraphicItems() {
        List<GraphicItem> list = new ArrayList<>();
        for (GraphicItem item : items) {
            if (item instanceof ImageSticker || item instanceof ImageLayer) {
                list.add(item);
            }
        }
        return list;
    }

    public int getItemCount() {
        return items.size();
    }

    public GraphicItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public GraphicItem getItemAt(int index) {
        return getItem(index);
    }

    public int indexOf(GraphicItem item) {
        return items.indexOf(item);
    }

    private <T extends GraphicItem> List<GraphicItem> itemsOf(Class<T> type) {
        List<GraphicItem> list = new ArrayList<>();
        for (GraphicItem item : items) {
            if (type.isInstance(item)) {
                list.add(item);
            }
        }
        return list;
    }

    public List<GraphicItem> getImageItems() {
        return itemsOf(ImageSticker.class);
    }

    public List<GraphicItem> getVideoItems() {
        return itemsOf(ImageLayer.class);
    }

    public List<GraphicItem> getTextItems() {
        return itemsOf(TextItem.class);
    }

    /** The selected text, else the first one; null without texts. */
    public TextItem getTextItem() {
        GraphicItem selected = getSelected();
        if (selected instanceof TextItem) {
            return (TextItem) selected;
        }
        for (GraphicItem item : items) {
            if (item instanceof TextItem) {
                return (TextItem) item;
            }
        }
        return null;
    }

    /** The frame item laid over the picture, if there is one. */
    public AnimatedBitmapItem getCurrentItem() {
        for (GraphicItem item : items) {
            if (item instanceof AnimatedBitmapItem) {
                return (AnimatedBitmapItem) item;
            }
        }
        return null;
    }

    public AnimatedBitmapItem getOverlay() {
        return getCurrentItem();
    }

    /** The copy of an image that is being dragged over the collage. */
    public BlurredPathItem getDragItem() {
        for (GraphicItem item : items) {
            if (item instanceof BlurredPathItem) {
                return (BlurredPathItem) item;
            }
        }
        return null;
    }

    public BlurredPathItem getBlurredPath() {
        return getDragItem();
    }

    public void addItem(GraphicItem item) {
        if (item == null) {
            Logger3.warn(TAG, StringDecoder2.decode("", ""));
            return;
        }
        if (item instanceof CollageLayer) {
            setCollage((CollageLayer) item);
            return;
        }
        items.add(item);
        if (item instanceof BaseSticker) {
            dataSource.add(item);
        }
        for (GraphicsListener listener : listeners) {
            listener.onItemAdded(item);
        }
    }

    /** Adds the item and selects it; an image goes into the collage. */
    public void insertItem(GraphicItem item) {
        if (item instanceof ClipImageItem && !(item instanceof BlurredPathItem) && collage != null) {
            List<ClipImageItem> one = new ArrayList<>();
            one.add((ClipImageItem) item);
            collage.addItems(one);
            selectItem(collage);
            notifyItemsChanged();
            return;
        }
        addItem(item);
        selectItem(item);
    }

    public void removeItem(GraphicItem item) {
        if (item == null) {
            return;
        }
        GraphicItem selected = getSelectedItem();
        if (item == collage) {
            collage = null;
        }
        if (items.remove(item)) {
            if (item instanceof BaseSticker) {
                dataSource.remove(item);
            }
            undoItems.remove(item);
            selectedIndex = selected == null || selected == item ? -1 : items.indexOf(selected);
            for (GraphicsListener listener : listeners) {
                listener.onItemRemoved(item);
            }
        }
    }

    // ---- selection ----

    @SuppressWarnings("unchecked")
    public <T extends GraphicItem> T getSelectedItem() {
        return (T) getItem(selectedIndex);
    }

    public GraphicItem getSelected() {
        return getSelectedItem();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index >= 0 && index < items.size() ? index : -1;
    }

    public void selectItem(GraphicItem item) {
        if (!selectionEnabled) {
            return;
        }
        int index = items.indexOf(item);
        if (index < 0) {
            return;
        }
        if (!multiSelect) {
            for (GraphicItem other : items) {
                if (other != item) {
                    other.setAspectLocked(false);
                }
            }
        }
        item.setAspectLocked(true);
        selectedIndex = index;
        for (GraphicsListener listener : listeners) {
            listener.onItemSelected(item);
        }
    }

    public void clearSelection() {
        for (GraphicItem item : items) {
            item.setAspectLocked(false);
        }
        selectedIndex = -1;
    }

    /** Drops the selection of the top-level items and of the images in the collage. */
    public void resetSelection() {
        clearSelection();
        if (collage != null) {
            collage.setSelectedItem((ClipImageItem) null);
        }
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
        if (!enabled) {
            clearSelection();
        }
    }

    /** Which kinds of item a tap on the preview may pick (ItemView): stickers. */
    public void setStickerSelectable(boolean selectable) {
        stickerSelectable = selectable;
    }

    public void setTextSelectable(boolean selectable) {
        textSelectable = selectable;
    }

    /** The other stickers on the video (picture-in-picture clips and the like). */
    public void setEffectSelectable(boolean selectable) {
        effectSelectable = selectable;
    }

    /** While one item is edited (the text panel), only that item can be picked. */
    public void setSingleEditMode(boolean singleEditMode) {
        this.singleEditMode = singleEditMode;
    }

    /** Whether several items may show as selected at once. */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /** Whether a tap may pick the item, after the kinds set above and the single-edit mode. */
    public boolean isSelectable(GraphicItem item) {
        if (singleEditMode) {
            return item == getSelected();
        }
        if (item instanceof TextItem) {
            return textSelectable;
        }
        if (item instanceof ImageSticker || item instanceof ImageLayer) {
            return stickerSelectable;
        }
        if (item instanceof BaseSticker) {
            return effectSelectable;
        }
        return true;
    }

    /** How many items are shown as selected. */
    public int countSelected() {
        int count = 0;
        for (GraphicItem item : items) {
            if (item.isAspectLocked()) {
                count++;
            }
        }
        return count;
    }

    /** How many stickers and texts lie on the picture. */
    public int countOverlays() {
        return itemsOf(BaseSticker.class).size();
    }

    // ---- states ----

    /** Keeps the item's state before it is changed, so that it can be put back. */
    public void pushUndo(GraphicItem item) {
        if (item == null) {
            return;
        }
        item.saveState();
        undoItems.push(item);
    }

    /** The item's change is done: its state is kept and the items are told. */
    public void commitItem(GraphicItem item) {
        if (item != null) {
            item.saveState();
        }
        notifyItemsChanged();
    }

    public Bundle getSavedState() {
        savedState.putInt(KEY_SELECTED, selectedIndex);
        return savedState;
    }

    /** Puts back the kept states of the items and the selection. */
    public void restoreState(Bundle state) {
        if (state != null && state.containsKey(KEY_SELECTED)) {
            setSelectedIndex(state.getInt(KEY_SELECTED, -1));
        }
        for (GraphicItem item : items) {
            item.restoreState();
        }
    }

    /** Keeps the present state of every item. */
    public void flushChanges() {
        for (GraphicItem item : items) {
            item.saveState();
        }
        notifyItemsChanged();
    }

    public void clearStates() {
        undoItems.clear();
        savedState.clear();
    }

    public int getBaseVersion() {
        return BASE_VERSION;
    }

    public int getVersionOffset() {
        return versionOffset;
    }

    public String getSummary() {
        return StringDecoder2.decode("", "") + items.size() + StringDecoder2.decode("", "") + getGroupCount()
                + StringDecoder2.decode("", "") + selectedIndex;
    }

    // ---- end of a session ----

    /** Empties the store: a new editing session starts from nothing. */
    public void clear() {
        items.clear();
        collage = null;
        selectedIndex = -1;
        selectionEnabled = true;
        stickerSelectable = true;
        textSelectable = true;
        effectSelectable = true;
        singleEditMode = false;
        multiSelect = false;
        busy = false;
        toolsVisible = true;
        undoItems.clear();
        savedState.clear();
        dataSource.onCleared();
    }

    /** Back to the idle state (not busy, not locked, no kept states); the items stay. */
    public void reset() {
        busy = false;
        setLocked(false);
        clearStates();
        versionOffset = 0;
    }

    /** Whether the items on the preview show their edit handles (the sticker/text panel hides them while closed). */
    public void setToolsVisible(boolean visible) {
        this.toolsVisible = visible;
    }

    public boolean isToolsVisible() {
        return toolsVisible;
    }

    /** An edit of the picture is running. */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** Locked: no item can be selected. */
    public void setLocked(boolean locked) {
        setSelectionEnabled(!locked);
    }
}
