package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class WidgetIds {

    private WidgetIds() {
    }

    public static int close_button = R.id.close_button;
    public static int divider = R.id.divider;
    public static int preview_image = R.id.preview_image;
    public static int thumbnail_view = R.id.thumbnail_view;
}
