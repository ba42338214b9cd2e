package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class PairResources {

    private PairResources() {
    }

    public static int first = R.style.first;
    public static int second = R.style.second;
}
