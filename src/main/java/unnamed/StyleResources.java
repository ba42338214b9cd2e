package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class StyleResources {

    private StyleResources() {
    }

    public static int dialogTheme = R.style.dialogTheme;
    public static int windowAnimation = R.style.windowAnimation;
}
