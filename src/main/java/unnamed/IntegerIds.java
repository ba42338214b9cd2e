package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class IntegerIds {

    private IntegerIds() {
    }

    public static int thumbnail_size = R.integer.thumbnail_size;
}
