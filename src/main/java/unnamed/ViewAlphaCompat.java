/*
 * Reads and writes a view's transition alpha, falling back to plain alpha once the
 * transition-alpha methods prove missing at runtime. Saving and clearing alpha do nothing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

class ViewAlphaCompat extends TransformStrategy {

    /**
     * Static, so one NoSuchMethodError switches every instance to plain alpha for the rest of the
     * process.
     */
    private static boolean sTransitionAlphaSupported = true;

    ViewAlphaCompat() {
    }

    @SuppressLint({"NewApi"})
    @Override
    public void setAlpha(View view, float f) {
        if (sTransitionAlphaSupported) {
            try {
                view.setTransitionAlpha(f);
                return;
            } catch (NoSuchMethodError ignored) {
                // After the failure this call falls through to setAlpha, so the value is still
                // applied.
                sTransitionAlphaSupported = false;
            }
        }
        view.setAlpha(f);
    }

    @SuppressLint({"NewApi"})
    @Override
    public float getAlpha(View view) {
        if (sTransitionAlphaSupported) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError ignored) {
                sTransitionAlphaSupported = false;
            }
        }
        return view.getAlpha();
    }

    @Override
    public void saveAlpha(View view) {
    }

    @Override
    public void clearAlpha(View view) {
    }
}
