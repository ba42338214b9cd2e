package unnamed;

import com.milelia.screenrecorder.R;

/** Resource ids by name (the field's name is the resource's name). */
public final class StringRes2 {

    private StringRes2() {
    }

    public static int billingUnavailable = R.string.billingUnavailable;
    public static int noPurchaseFound = R.string.noPurchaseFound;
    public static int productName = R.string.productName;
    public static int restoreSuccess = R.string.restoreSuccess;
}
