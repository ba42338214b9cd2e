package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class IconResources {

    private IconResources() {
    }

    public static int ICON_CLOSE = R.drawable.icon_close;
    public static int ICON_EDIT = R.drawable.icon_edit;
    public static int ICON_FLIP = R.drawable.icon_flip;
    public static int ICON_RESIZE = R.drawable.icon_resize;
    public static int ICON_ROTATE = R.drawable.icon_rotate;
}
