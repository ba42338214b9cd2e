package unnamed;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

/** Which items of a saved editor draft cannot be restored and are dropped when it loads. */
public final class ItemTypeUtils {
    private ItemTypeUtils() {
    }

    /** An item kind this version no longer has: none is retired. */
    public static boolean isObsoleteKind(GraphicItem item) {
        return false;
    }

    /** An item kind this version cannot show: none. */
    public static boolean isUnsupportedKind(GraphicItem item) {
        return false;
    }

    /** A missing item, or one with no size. */
    public static boolean isInvalidKind(GraphicItem item) {
        return item == null || item.getWidth() <= 0 || item.getHeight() <= 0;
    }
}
