package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class AnimRes {

    private AnimRes() {
    }

    public static int dialogAnimation = R.style.dialogAnimation;
    public static int enter = R.anim.enter;
    public static int exit = R.anim.exit;
    public static int overlayTheme = R.style.overlayTheme;
}
