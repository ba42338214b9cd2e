/*
 * Thin static helpers that resolve drawables and colour state lists for a context through compat
 * loaders.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public final class ThemeResources {

    public static Drawable getDrawable(Context context, int resId){
        // AppCompatResources can also inflate vector drawables on older platform levels.
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId){
        return ResourceCompat.getColorStateList(context, resId);
    }

}
