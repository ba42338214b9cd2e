/*
 * Static helpers for view transforms used by animations, choosing one TransformStrategy when the
 * class loads, a TransitionViewUtils on API level 29 and above and a LegacyTransformImpl below it.
 * Every transform call delegates to that single strategy, so behaviour across versions differs
 * only by which class was picked. Two Property objects let animators read and write a view's clip
 * bounds and translation alpha by name. The overlay and ghost factories do not use the strategy
 * and wrap the given view in a new object on each call.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

class ViewEffects {

    private static TransformStrategy implementation;
    static final Property<View, Rect> clipBoundsProperty;
    /**
     * Reads and writes go through the static helpers below, so they use the chosen strategy even
     * though this field is initialized before the static block runs.
     */
    static final Property<View, Float> translationAlphaProperty = new Property<View, Float>(Float.class, "translationAlpha") {
        @Override
        public Float get(View view) {
            return getTranslationAlpha(view);
        }

        @Override
        public void set(View view, Float alpha) {
            setTranslationAlpha(view, alpha);
        }
    };

    static {
        // Picked once at class load and never replaced, so all views in the process share one
        // strategy.
        if (Build.VERSION.SDK_INT >= 29) {
            implementation = new TransitionViewUtils();
        } else {
            implementation = new LegacyTransformImpl();
        }
        // Goes through ViewCompat rather than the strategy, so clip bounds are handled the same
        // way on every API level.
        clipBoundsProperty = new Property<View, Rect>(Rect.class, "clipBounds") {
            @Override
            public Rect get(View view) {
                return ViewCompat.getClipBounds(view);
            }

            @Override
            public void set(View view, Rect clipBounds) {
                ViewCompat.setClipBounds(view, clipBounds);
            }
        };
    }

    static void clearTransform(View view) {
        implementation.clearTransform(view);
    }

    static ViewGroupContract createOverlay(View view) {
        return new ViewOverlayWrapper(view);
    }

    static float getTranslationAlpha(View view) {
        return implementation.getTranslationAlpha(view);
    }


    static Marker createGhostView(View view) {
        return new WindowToken(view);
    }

    static void saveTransform(View view) {
        implementation.saveTransform(view);
    }

    static void setBounds(View view, int left, int top, int right, int bottom) {
        implementation.setBounds(view, left, top, right, bottom);
    }

    static void setTranslationAlpha(View view, float alpha) {
        implementation.setTranslationAlpha(view, alpha);
    }

    static void setVisibilityFlag(View view, int flag) {
        implementation.setVisibilityFlag(view, flag);
    }

    static void setAnimationMatrix(View view, Matrix matrix) {
        implementation.setAnimationMatrix(view, matrix);
    }

    static void transformMatrixToLocal(View view, Matrix matrix) {
        implementation.transformMatrixToLocal(view, matrix);
    }
}
