/*
 * Exposes three dimension resource ids as mutable static ints.
 */
package unnamed;

import com.milelia.screenrecorder.R;

public final class DimenRes {

    public static int dimenResA = 2131165272;

    public static int dimenResB = 2131165273;
    /**
     * Read from the generated R class, unlike the two literal ids above.
     */
    public static int resUpgradeTipSize = R.dimen.resUpgradeTipSize;
}
