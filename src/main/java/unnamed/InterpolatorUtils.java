/*
 * Loads an Interpolator by resource id through AnimationUtils, using the given context's
 * resources.
 */
package unnamed;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class InterpolatorUtils {
    public static Interpolator loadInterpolator(Context context, int interpolatorId){
        Interpolator interpolator= AnimationUtils.loadInterpolator(context, interpolatorId);
        return interpolator;
    }

}
