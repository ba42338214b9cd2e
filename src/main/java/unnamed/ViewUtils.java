/*
 * Wraps common view and animation calls so that each one does nothing when its view or drawable is
 * null. Callers can then pass optional views without checking them first.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Null-safe view helpers of the editor screen. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            // Hidden views use GONE rather than INVISIBLE, so they give up their layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static AnimationDrawable getAnimationDrawable(ImageView view) {
        if (view == null) {
            return null;
        }
        Drawable drawable = view.getDrawable();
        // Null comes back both when the image has no drawable and when its drawable is not an
        // AnimationDrawable.
        return drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
    }

    public static void startAnimation(AnimationDrawable drawable) {
        // Only a stopped animation is started and only a running one is stopped, so repeated calls
        // change nothing.
        if (drawable != null && !drawable.isRunning()) {
            drawable.start();
        }
    }

    public static void stopAnimation(AnimationDrawable drawable) {
        if (drawable != null && drawable.isRunning()) {
            drawable.stop();
        }
    }
}
