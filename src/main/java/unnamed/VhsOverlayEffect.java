/*
 * Builds per-frame draw parameters for a VHS overlay from two textures. The film texture is drawn
 * once at construction. Each buildDrawList redraws the timestamp into the ribbon texture,
 * recomputes two 4x4 matrices from output size and playback state, and replaces the draw list with
 * the film texture at a blinking alpha followed by the ribbon. release frees the base effect and
 * all three layers.
 */
package unnamed;

import android.content.Context;
import android.opengl.Matrix;
import android.util.SizeF;

/**
 * VHS overlay effect that draws a blinking film texture and a time texture.
 */
public class VhsOverlayEffect extends BaseEffect {

  /**
   * Instance initializers run after super returns, so outputSize must already be set by the base
   * constructor, and the value is fixed from then on. Example: 1080x1920 gives 1080 / 375 * 1.3,
   * about 3.74.
   */
  private final float density = Math.min(outputSize.getWidth(), outputSize.getHeight()) / 375.0f * 1.3f;

  private final RecTimeTexture ribbonLayer;
  private final FilmTexture filmLayer;
  private final RecOverlayDrawer timecodeLayer;

  /**
   * @param context Context
   */
  public VhsOverlayEffect(final Context context, final BaseGlFilter parentFilter) {
    super(context, parentFilter);
    ribbonLayer = new RecTimeTexture(context, parentFilter);
    filmLayer = new FilmTexture(context, parentFilter).createOverlay(context);

    timecodeLayer = new RecOverlayDrawer(context, parentFilter).withTimestamp(timestamp);
  }

  @Override
  public void release() {
    super.release();
    ribbonLayer.release();
    filmLayer.release();
    timecodeLayer.release();
  }

  public int getTimecodeCount() {
    return timecodeLayer.getCount();
  }

  public VhsOverlayEffect buildDrawList() {
    super.prepare();
    float timeSeconds = playbackState.getTimeSeconds();
    float speed = playbackState.getSpeed();
    boolean isPaused = playbackState.isPaused();

    int width = outputSize.getWidth();
    int height = outputSize.getHeight();
    float bgTextureSize = Math.min(width, height);
    int bgTextureCropWidth = 375;
    float intervalSeconds = DisplayUtils2.smoothBlend(2.0f, 1.0f, 0.5f, speed);
    // Splits time into whole intervals and keeps the time inside the current one; an interval of 2
    // s at 5.3 s gives bgFrame 2 and bgReferenceTime 1.3.
    int bgFrame = (int) Math.floor(timeSeconds / intervalSeconds);
    float bgReferenceTime = timeSeconds - intervalSeconds * bgFrame;

    // Compute drawing matrix for the frame
    float centerX = width * 0.5f;
    float centerY = height * 0.5f;
    // Example: 1080x1920 gives 1080 * 22 / 375 / 1080, about 0.059.
    float frameScale = bgTextureSize * 22.0f / bgTextureCropWidth / width;
    Matrix.setIdentityM(matrixA, 0);
    Matrix.translateM(matrixA, 0,
            1.0f - density * 78.0f / centerX,
            (1.0f - density * 36.5f / centerY) * height / width,
            1.0f);
    Matrix.scaleM(matrixA, 0, frameScale, frameScale, 1.0f);

    // Background alpha fades in and out once per interval
    float bgAlpha = (float) (DisplayUtils2.smoothStep(0.0, intervalSeconds / 2, bgReferenceTime)
            - DisplayUtils2.smoothStep(intervalSeconds / 2, intervalSeconds, bgReferenceTime));
    // While paused the film icon stays fully visible instead of blinking.
    if (isPaused) {
      bgAlpha = 1.0f;
    }

    ribbonLayer.drawTime(timestamp);
    SizeF textSize = ribbonLayer.getTextBounds();

    // Draw REC ribbon
    float recPosX = (isPaused ? 140.0f : 162.0f);

    // Width follows the text's aspect ratio at 17 density units of height, and Y reuses the X
    // value so both axes scale alike.
    float recTextureSizeX = density * 17.0f * textSize.getWidth() / textSize.getHeight() / width;
    float recTextureSizeY = recTextureSizeX;

    float recCoordX = density * recPosX - recTextureSizeX * width * 0.5f;

    Matrix.setIdentityM(matrixB, 0);
    Matrix.translateM(matrixB, 0,
            1.0f - recCoordX / centerX,
            -(1.0f - (density * 35.5f / centerY)) * height / width,
            1.0f);
    Matrix.scaleM(matrixB, 0, recTextureSizeX, recTextureSizeY, 1.0f);
    // Flip the texture vertically
    Matrix.scaleM(matrixB, 0, 1.0f, -1.0f, 1.0f);

    // Draw elements
    drawParams.clear();
    drawParams.add(new DrawParam2().withAlphaTexture(matrixA, bgAlpha, filmLayer));
    drawParams.add(new DrawParam2().withTexture(matrixB, ribbonLayer));
    return this;
  }

  /**
   * Reused on every frame and passed into the draw params, so their values are overwritten by the
   * next buildDrawList.
   */
  private final float[] matrixA = new float[16];
  private final float[] matrixB = new float[16];
}
