package unnamed;

import android.os.Bundle;

public final class BundleUtils {

    // Touches the holder so that its class gets initialized.
    static {
        BundleSupport.Holder constant = BundleSupport.Holder.INSTANCE;
    }

    public static Bundle passBundle(Bundle bundle) {
        return bundle;
    }
}
