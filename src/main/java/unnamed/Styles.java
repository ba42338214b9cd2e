package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class Styles {

    private Styles() {
    }

    public static int h = R.style.h;
}
