package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class RateViewIds {

    private RateViewIds() {
    }

    public static int actionButton = R.id.actionButton;
    public static int closeButton = R.id.closeButton;
    public static int textBody = R.id.textBody;
    public static int textFooter = R.id.textFooter;
    public static int textHeader = R.id.textHeader;
}
