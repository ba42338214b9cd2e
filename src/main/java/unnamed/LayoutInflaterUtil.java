/*
 * Static helper that installs a Factory2 on a LayoutInflater.
 */
package unnamed;

import android.view.LayoutInflater;

public final class LayoutInflaterUtil {

    public static void setFactory(LayoutInflater layoutInflater, LayoutInflater.Factory2 factory2) {
        layoutInflater.setFactory2(factory2);
    }

}
