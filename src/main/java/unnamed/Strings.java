package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class Strings {

    private Strings() {
    }

    public static int record_start_failed = R.string.record_start_failed;
    public static int record_tips_default = R.string.record_tips_default;
    public static int record_tips_extra = R.string.record_tips_extra;
}
