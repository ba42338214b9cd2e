package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class AppDrawables {

    private AppDrawables() {
    }

    public static int emptyIcon = R.drawable.empty_icon;
}
