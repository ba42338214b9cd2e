/*
 * GL filter whose shader program exposes an alpha uniform; the uniform location is looked up once
 * the program links, then written by setAlpha or reset to fully opaque.
 */
package unnamed;

import android.opengl.GLES20;

class AlphaShaderProgram extends GlFilter {

    private static final String LOG_TAG =
          StringDecoder2.decode("", "");
    /**
     * Valid only after onProgramLinked has run; setAlpha before that writes to the default
     * location.
     */
    private int alphaLocation;

    AlphaShaderProgram() {
        super(
              StringDecoder2.decode("", ""),
              StringDecoder2.decode("", ""));
    }

    @Override
    public void onProgramLinked() {
        super.onProgramLinked();
        alphaLocation = GLES20.glGetUniformLocation(programId, StringDecoder2.decode("", ""));
    }

    @Override
    public void resetAlpha() {
        super.resetAlpha();
        // Runs after the base reset so that opacity 1.0 is restored on top of the base filter
        // state.
        setFloat(alphaLocation, 1.0f);
    }

    public void setAlpha(float alpha) {
        setFloat(alphaLocation, alpha);
    }
}
