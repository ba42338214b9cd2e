package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class DimenIds {

    private DimenIds() {
    }

    public static int bottomInset = R.dimen.bottomInset;
    public static int directory_thumbnail_size = R.dimen.directory_thumbnail_size;
    public static int marginBottom = R.dimen.marginBottom;
    public static int marginRight = R.dimen.marginRight;
    public static int top_bar_margin = R.dimen.top_bar_margin;
}
