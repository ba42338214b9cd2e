package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class AnimNotes {

    private AnimNotes() {
    }

    public static int DIALOG = R.style.DIALOG;
}
