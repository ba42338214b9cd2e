package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class AppColors {

    private AppColors() {
    }

    public static int borderColor = R.color.borderColor;
    public static int linkColor = R.color.linkColor;
    public static int priceColor = R.color.priceColor;
}
