package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class RateLayoutIds {

    private RateLayoutIds() {
    }

    public static int rateDialog = R.layout.rate_dialog;
    public static int rateDialogRtl = R.layout.rate_dialog_rtl;
}
