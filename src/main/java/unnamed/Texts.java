package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class Texts {

    private Texts() {
    }

    public static int compress_error = R.string.compress_error;
    public static int compress_failed = R.string.compress_failed;
    public static int compress_running = R.string.compress_running;
    public static int no_record = R.string.no_record;
    public static int ok = R.string.ok;
    public static int selected_size = R.string.selected_size;
}
