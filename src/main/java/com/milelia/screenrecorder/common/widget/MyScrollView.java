/*
 * NestedScrollView subclass whose onScrollChanged runs the parent's handling first and then calls
 * StringDecoder2.decode twice. The ScrollCallbacks interface declares no methods, and setCallbacks
 * has an empty body.
 */
package com.milelia.screenrecorder.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import unnamed.StringDecoder2;

public class MyScrollView extends NestedScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        StringDecoder2.decode("", "");
        StringDecoder2.decode("", "");
    }

    public interface ScrollCallbacks {

    }

    public void setCallbacks(ScrollCallbacks mCallbacks) {

    }
}
