package com.milelia.screenrecorder.gui.graphicsitems;

import unnamed.ImageLayer;
import unnamed.TextItem;

/** What the editor may do with a graphic item. */
public final class GraphicItemHelper {
    private GraphicItemHelper() {
    }

    /** Texts and stickers open in their panels when double tapped; other items do not. */
    public static boolean isEditable(GraphicItem item) {
        return item instanceof TextItem || item instanceof TextItem || item instanceof ImageLayer;
    }
}
