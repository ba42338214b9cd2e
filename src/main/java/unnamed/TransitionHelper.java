package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Transitions: the layout transitions of the screens, and the parameters of the video transitions
 * drawn between two clips (kept for the current frame size).
 */
public final class TransitionHelper {
    private static int width;
    private static int height;

    /** The parameters of one pass of a video transition. */
    public static class Param {
        public GlFilter sourceParam;
        public float outputParam;
        public float[] transformParam;
        public int source = -1;
        public float alpha = 1f;
    }

    private TransitionHelper() {
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot) {
        TransitionManager.beginDelayedTransition(sceneRoot);
    }

    public static void beginDelayed(ViewGroup sceneRoot, Transition transition) {
        TransitionManager.beginDelayedTransition(sceneRoot, transition);
    }

    /** Goes on from the saving screen: runs the next step. */
    public static void proceed(Activity activity, boolean withAd, Runnable next) {
        if (next == null || activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(next);
    }

    public static void setWidth(int w) {
        width = w;
    }

    public static void setHeight(int h) {
        height = h;
    }

    /**
     * The drawing mode of a transition type: -1 for none; 8 for the transitions drawn by the two-input
     * chain, above 3 for those drawn over a texture, else the plain blends.
     */
    public static int toFilterMode(int transitionType) {
        if (transitionType <= 0) {
            return -1;
        }
        return transitionType;
    }

    /** One pass at {@code fraction} of a transition lasting the given seconds. */
    public static List<Param> buildParams(float durationIn, float durationOut, int filterMode, float fraction) {
        List<Param> params = new ArrayList<>();
        Param param = new Param();
        param.outputParam = fraction * Math.max(durationIn, durationOut);
        param.alpha = fraction;
        float[] transform = new float[16];
        android.opengl.Matrix.setIdentityM(transform, 0);
        param.transformParam = transform;
        params.add(param);
        return params;
    }

    /** The frame placement of a transition pass: the whole frame. */
    public static CropSettings orientationParams(int filterMode, float fraction) {
        return new CropSettings();
    }

    /** The filter settings of a transition pass: the transition's own shader at the given strength. */
    public static ColorParams sinkParams(int filterMode, float durationIn, float durationOut, float fraction) {
        ColorParams params = new ColorParams();
        params.setFilterId(filterMode);
        params.setIntensity(fraction);
        return params;
    }
}
