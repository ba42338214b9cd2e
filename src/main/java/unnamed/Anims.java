package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class Anims {

    private Anims() {
    }

    public static int enter = R.anim.enter;
    public static int exit = R.anim.exit;
}
