/*
 * Each method hands every view, with the notch info, to NotchViewHelper.applyNotch. The three
 * single-view methods are interchangeable, and the list-taking applyNotch simply delegates to
 * applyToList.
 */
package unnamed;

import android.view.View;

import java.util.List;

/** Moves a screen's views below the display cutout (a top padding of the notch's height, NotchViewHelper). */
public final class InsetsUtils {

    private InsetsUtils() {
    }

    public static void apply(View view, NotchSupport.NotchInfo notchInfo) {
        NotchViewHelper.applyNotch(view, notchInfo);
    }

    public static void applyToView(View view, NotchSupport.NotchInfo notchInfo) {
        NotchViewHelper.applyNotch(view, notchInfo);
    }

    public static void applyNotchInsets(View view, NotchSupport.NotchInfo notchInfo) {
        NotchViewHelper.applyNotch(view, notchInfo);
    }

    public static void applyToList(List<View> views, NotchSupport.NotchInfo notchInfo) {
        // A null list does nothing, while null entries inside the list are passed on unchanged.
        if (views == null) {
            return;
        }
        for (View view : views) {
            NotchViewHelper.applyNotch(view, notchInfo);
        }
    }

    public static void applyNotch(List<View> views, NotchSupport.NotchInfo notchInfo) {
        applyToList(views, notchInfo);
    }
}
