/*
 * Static pass-throughs to AndroidX's ContextCompat and AppCompatResources for colors, color state
 * lists, drawables and permission checks, so callers need not import those helpers.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/** Resources and permission checks through AndroidX's compat helpers. */
public final class ResourceCompat {
    private ResourceCompat() {
    }

    public static int getColor(Context context, int colorRes) {
        // ContextCompat resolves the color with the context's theme on API 23 and later.
        return ContextCompat.getColor(context, colorRes);
    }

    public static ColorStateList getColorStateList(Context context, int colorRes) {
        // AppCompatResources can resolve theme attributes inside color state lists on older API
        // levels too.
        return AppCompatResources.getColorStateList(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return AppCompatResources.getDrawable(context, drawableRes);
    }

    public static int checkSelfPermission(Context context, String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkPermission(Context context, String permission) {
        // Identical to checkSelfPermission: both delegate to ContextCompat.checkSelfPermission.
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
