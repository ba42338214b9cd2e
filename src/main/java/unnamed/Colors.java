package unnamed;

import com.milelia.screenrecorder.R;

/**
 * Colours of the floating head's recording time.
 */
public final class Colors {
    public static int timeHighlight = R.color.time_highlight;
    public static int timeNormal = R.color.time_normal;

    private Colors() {
    }
}
