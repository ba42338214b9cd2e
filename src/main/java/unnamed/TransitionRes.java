package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class TransitionRes {

    private TransitionRes() {
    }

    public static int sharedElementEnter = R.transition.shared_element_enter;
}
