package com.milelia.screenrecorder.video.widget.kpswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The panel under the text input that takes the soft keyboard's place (the style tabs). */
public class MyKPSwitchFSPanelLinearLayout extends LinearLayout {
    public MyKPSwitchFSPanelLinearLayout(Context context) {
        super(context);
    }

    public MyKPSwitchFSPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
