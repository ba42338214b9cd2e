package unnamed;

import android.opengl.GLES20;

/** Saves and restores the blend state around drawing the layers. */
public final class GlScope {
    private static boolean blendWasEnabled;

    private GlScope() {
    }

    public static void begin() {
        blendWasEnabled = GLES20.glIsEnabled(GLES20.GL_BLEND);
    }

    public static void end() {
        if (blendWasEnabled) {
            GLES20.glEnable(GLES20.GL_BLEND);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }
}
