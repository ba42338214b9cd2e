/*
 * Draws the blurred path item held by a GraphicsItemStore, and draws it only when that item is a
 * crop item.
 */
package com.milelia.screenrecorder.gui.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import unnamed.BlurredPathItem;
import unnamed.GraphicsItemStore;
import unnamed.StringDecoder2;

public class SwapOverlapView extends View {

    private static final String logTag = StringDecoder2.decode("", "");

    private GraphicsItemStore dataStore;

    public SwapOverlapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initDataStore(context);
    }

    private void initDataStore(final Context context) {
        dataStore = GraphicsItemStore.getInstance(context.getApplicationContext());
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The item is fetched again on every draw, so each redraw shows the store's current
        // blurred path.
        final BlurredPathItem item = dataStore.getBlurredPath();
        if (ItemUtils.isCropItem(item)) {
            item.drawItem(canvas);
        }
    }
}
