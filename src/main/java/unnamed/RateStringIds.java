package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class RateStringIds {

    private RateStringIds() {
    }

    public static int rateBody = R.string.rateBody;
    public static int rateFooter = R.string.rateFooter;
    public static int rateHeader = R.string.rateHeader;
}
