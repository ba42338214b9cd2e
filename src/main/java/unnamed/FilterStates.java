/*
 * Answers yes/no questions about the current editing state by reading the per-Context
 * GraphicsItemStore: its background, overlay, active layer and that layer's items. The item checks
 * share getFilters, which returns the active layer's items or null. Each of their loops returns
 * true on the first matching item, and false for a null or empty list. collectFilterTexts walks
 * every graphic item and takes a path from each one. collectNames then turns that path into names,
 * gathered into two de-duplicated lists that are handed to the callbacks.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.milelia.screenrecorder.gui.filter.ISCropFilter;
import com.milelia.screenrecorder.gui.filter.ISGPUFilter;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers that inspect the current graphics items and their filters.
 */
public class FilterStates {

    private static final String logTag = StringDecoder2.decode("", "");

    /**
     * True only when ItemUtils reports a banner height above zero; zero or less gives false.
     */
    public static boolean hasBlur(final Context context) {
        return ItemUtils.getBannerHeight(context) > 0;
    }

    /**
     * True whenever the store holds any overlay object, whatever its contents.
     */
    public static boolean hasRenderer(final Context context) {
        return GraphicsItemStore.getInstance(context).getOverlay() != null;
    }

    /**
     * No active layer gives false; otherwise the layer's current mode is compared with 1.
     */
    public static boolean isLayerStateOne(final Context context) {
        final CollageLayer layer = GraphicsItemStore.getInstance(context).getActiveLayer();
        return layer != null && layer.getCurrentMode() == 1;
    }

    /**
     * Same pattern applied to the background item's mode; isStateTwo and isStateFour differ only
     * in the value compared.
     */
    public static boolean isBackgroundStateOne(final Context context) {
        final BackgroundItem background = GraphicsItemStore.getInstance(context).getBackground();
        return background != null && background.getMode() == 1;
    }

    /**
     * Alias of isBackgroundStateOne, so the two always return the same answer.
     */
    public static boolean isStateOneXb(final Context context) {
        return isBackgroundStateOne(context);
    }

    public static boolean isStateOneTt(final Context context) {
        return isLayerStateOne(context);
    }

    /**
     * Delegates to hasMirrorMode, so any nonzero mirror mode counts.
     */
    public static boolean hasTypeQ(final Context context) {
        return hasMirrorMode(context);
    }

    public static boolean isStateTwo(final Context context) {
        final BackgroundItem background = GraphicsItemStore.getInstance(context).getBackground();
        return background != null && background.getMode() == 2;
    }

    /**
     * Any mirror mode other than 0, including a negative one, gives true.
     */
    public static boolean hasMirrorMode(final Context context) {
        final CollageLayer layer = GraphicsItemStore.getInstance(context).getActiveLayer();
        return layer != null && layer.getMirrorMode() != 0;
    }

    public static boolean isStateFour(final Context context) {
        final BackgroundItem background = GraphicsItemStore.getInstance(context).getBackground();
        return background != null && background.getMode() == 4;
    }

    public static boolean isStateSeven(final Context context) {
        final CollageLayer layer = GraphicsItemStore.getInstance(context).getActiveLayer();
        return layer != null && layer.getCurrentMode() == 7;
    }

    /**
     * Walks the active layer's items in list order. Returns the first ColorParams that is non-null
     * and not default, skipping items without a GPU filter. Null means no such item or no active
     * layer.
     */
    public static ColorParams findActiveFilter(final Context context) {
        // Any exception during the walk is printed and becomes a null result, so callers cannot
        // tell an error from no match.
        try {
            final ItemGroup<ClipImageItem> itemGroup = GraphicsItemStore.getInstance(context).getActiveLayer();
            if (itemGroup != null) {
                for (ClipImageItem clipImageItem : itemGroup.getItems()) {
                    if (clipImageItem != null && clipImageItem.getGpuFilter() != null) {
                        final ColorParams effectParams = clipImageItem.getGpuFilter().getColorParams();
                        if (effectParams != null && !effectParams.isDefault()) {
                            return effectParams;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the active layer's list, or null when there is no layer; the item checks below
     * null-check before looping.
     */
    public static List<ClipImageItem> getFilters(final Context context) {
        final ItemGroup itemGroup = GraphicsItemStore.getInstance(context).getActiveLayer();
        return itemGroup != null ? itemGroup.getItems() : null;
    }

    public static boolean hasSelection(final Context context) {
        final List<ClipImageItem> itemList = getFilters(context);
        if (itemList != null) {
            for (GraphicItem imageItem : itemList) {
                if (imageItem.isFlipY() || imageItem.isFlipX()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests rotation: true when any item's getRotation is nonzero.
     */
    public static boolean hasAlpha(final Context context) {
        final List<ClipImageItem> itemList = getFilters(context);
        if (itemList != null) {
            for (ClipImageItem imageItem : itemList) {
                if (imageItem.getRotation() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasOddRotation(final Context context) {
        final List<ClipImageItem> itemList = getFilters(context);
        if (itemList != null) {
            for (ClipImageItem imageItem : itemList) {
                // Uses the remainder of the angle by 90: 90, 180 or -270 give 0 and are skipped,
                // while 45 or -30 leave a nonzero remainder and return true.
                if (imageItem.getAngle() % 90 != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasCropFilter(final Context context) {
        final List<ClipImageItem> itemList = getFilters(context);
        if (itemList != null) {
            for (ClipImageItem imageItem : itemList) {
                final ISCropFilter cropFilter = imageItem.getCropFilter();
                // An item counts only if it has a crop filter and that filter reports isCropped.
                if (cropFilter != null && cropFilter.isCropped()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasGpuFilter(final Context context) {
        final List<ClipImageItem> itemList = getFilters(context);
        if (itemList != null) {
            for (ClipImageItem imageItem : itemList) {
                final ISGPUFilter GPUFilter = imageItem.getGpuFilter();
                // TextUtils.isEmpty treats a null name as empty, so an item counts only if its
                // filter name has at least one character.
                if (GPUFilter != null && !TextUtils.isEmpty(GPUFilter.getFilterInfo().getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasGpuTexture(final Context context) {
        final List<ClipImageItem> itemList = getFilters(context);
        if (itemList != null) {
            for (ClipImageItem imageItem : itemList) {
                final ISGPUFilter GPUFilter = imageItem.getGpuFilter();
                if (GPUFilter != null && GPUFilter.getColorParams().getTexture() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int parseCount(final String str) {
        return 0;
    }

    public static int parseIndex(final String str) {
        return 0;
    }

    public static void collectFilterTexts(final Context context,
                                          final ResultCallback4<List<String>> callback1,
                                          final ResultCallback4<List<String>> callback2) {
        // Both lists live for the whole walk, so each callback may be called several times, each
        // time with the same growing list.
        final List<String> outList1 = new ArrayList<>();
        final List<String> outList2 = new ArrayList<>();
        final List<GraphicItem> graphicsItems = GraphicsItemStore.getInstance(context).getGraphicItems();
        for (GraphicItem graphicsItem : graphicsItems) {
            String path;
            // Stickers supply an image path; every other item is read as an ImageLayer and
            // supplies its image URI string.
            if (graphicsItem instanceof ImageSticker) {
                path = ((ImageSticker) graphicsItem).getImagePath();
            } else {
                path = ((ImageLayer) graphicsItem).getImageUriString();
            }
            // Items with a null or empty path are skipped and trigger no callback.
            if (!TextUtils.isEmpty(path)) {
                collectNames(path, outList1, outList2);
                callback1.accept(outList1);
                callback2.accept(outList2);
            }
        }
    }

    private static void collectNames(final String path,
                                     final List<String> outList1,
                                     final List<String> outList2) {
        String name1 = null;
        String name2 = null;

        // The marker checks run in order and the first match wins. Only this branch fills the
        // second list, using FileUtils6.join on the file separator, the path and a decoded suffix.
        if (path.contains(StringDecoder2.decode("", ""))) {
            name1 = StringDecoder2.decode("", "");
            name2 = FileUtils6.join(
                    File.separator,
                    path,
                    StringDecoder2.decode("", "")
            );
        } else if (path.contains(StringDecoder2.decode("", ""))) {
            name1 = StringDecoder2.decode("", "");
        } else {
            try {
                // Splits the path on a decoded delimiter and takes the segment after a decoded
                // marker segment, with a decoded substring removed. If the marker is absent,
                // indexOf gives -1 and the first segment is used. If the marker is last, get
                // throws, the error is printed and name1 stays null.
                final String[] split = path.split(StringDecoder2.decode("", ""));
                final List<String> pathList = Arrays.asList(split);
                int index = pathList.indexOf(StringDecoder2.decode("", ""));

                name1 = pathList.get(index + 1).replace(StringDecoder2.decode("", ""), "");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Empty names and names already present are not added, so repeated paths add nothing new.
        if (!TextUtils.isEmpty(name1) && !outList1.contains(name1)) {
            outList1.add(name1);
        }
        if (!TextUtils.isEmpty(name2) && !outList2.contains(name2)) {
            outList2.add(name2);
        }
    }
}
