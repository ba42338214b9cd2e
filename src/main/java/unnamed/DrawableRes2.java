package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class DrawableRes2 {

    private DrawableRes2() {
    }

    public static int ic_notification = R.drawable.ic_notification;
    public static int progress_indeterminate = R.drawable.progress_indeterminate;
}
