/*
 * A LinearLayout that is always horizontal, because setOrientation runs after the superclass has
 * read any orientation given in XML.
 */
package com.milelia.screenrecorder.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The row that holds the tabs of HorizontalTabPageIndicator. */
public class TabStripLayout extends LinearLayout {
    public TabStripLayout(Context context) {
        this(context, null);
    }

    public TabStripLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
