package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class DrawableIds2 {

    private DrawableIds2() {
    }

    public static int debugMenuIcon = R.drawable.debug_menu_icon;
}
