/*
 * A seek bar that adds no behaviour of its own: each constructor passes its arguments unchanged to
 * AppCompatSeekBar.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The seek bar of the gesture screen's shake sensitivity. */
public class VolumeProgressBar extends AppCompatSeekBar {
    public VolumeProgressBar(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor when the view is declared in XML.
     */
    public VolumeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
