package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class ResourceColors {

    private ResourceColors() {
    }

    public static int statusBar = R.color.statusBar;
}
