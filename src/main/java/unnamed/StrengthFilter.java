/*
 * Computes a fade weight in 0..1 from the current value's position within the range
 * rangeStart..rangeEnd and uploads it as the filterStrength uniform on each bind. The location is
 * looked up in onInit, and bindUniforms then derives the weight via computeStrength from the
 * piecewise curves slopeFor and curveFor. Mode 0 ramps the weight up across the range, and any
 * other mode ramps it down in mirror image.
 */
package unnamed;

import android.opengl.GLES20;

public class StrengthFilter extends BaseGlFilter {

  /**
   * Location of filterStrength in the linked program, or -1 when the shader lacks it.
   */
  protected int strengthLocation;

  public StrengthFilter(String vertexShader, String fragmentShader) {
    super(vertexShader, fragmentShader);
  }

  @Override public void setIntensity(float intensity) {
    super.setIntensity(intensity);
  }

  @Override public void setStrength(float strength) {
    // Writes to the inherited input uniform, which is separate from strengthLocation, skipping it
    // when the location is -1.
    int strengthInputLocation = this.strengthInputLocation;
    if (strengthInputLocation != -1) {
      GLES20.glUniform1f(strengthInputLocation, strength);
    }
    super.setStrength(strength);
  }

  @Override public void setOpacity(float opacity) {
    super.setOpacity(opacity);
  }

  /**
   * Piecewise linear curve with a break at 0.5.
   */
  protected float curveFor(float percentVal) {
    // The lower half falls from 2.2 at 0 toward 1.2, and the upper half falls from 1.5 at 0.5 to 0
    // at 1.0.
    return (1.0f - step(0.5f, percentVal)) * (2.2f - (percentVal / 0.5f)) +
        (step(0.5f, percentVal)) * (1.5f - ((percentVal - 0.5f) * 3.0f));
  }

  protected float computeStrength() {
    float fadeToValue = this.rangeStart;
    float fadeFromValue = rangeEnd;
    float currentValue = getCurrentValue();
    float percentIntensity = getPercentIntensity();
    float slope = slopeFor(percentIntensity);
    // For a span of 3 or more, the offset no longer depends on the span and is 1.2 times the
    // intensity.
    float xIntercept = fadeToValue + ((fadeFromValue - fadeToValue) < 3.0f
        ? (fadeFromValue - fadeToValue) * slope
        : 1.2f * percentIntensity);
    float range = (fadeFromValue - fadeToValue) < 3.0f ? (fadeFromValue - fadeToValue) / 3.0f : 1.0f;
    float yIntercept =
        fadeFromValue - (range * curveFor(percentIntensity));
    float value;
    // Example with range 0..1, intensity 0.5 and current value 0.37: slope is 0.24, so xIntercept
    // is 0.24, and yIntercept is 1 - 1.5/3 = 0.5, giving (0.37 - 0.24)/0.26 = 0.5.
    if ((int) getMode() == 0) {
      if (currentValue >= fadeToValue && currentValue <= xIntercept) {
        value = 0.0f;
      } else if (currentValue > xIntercept && currentValue <= yIntercept) {
        value = (currentValue - xIntercept) / (yIntercept - xIntercept);
      } else {
        value = 1.0f;
      }
    } else {
      // This mirrors mode 0 across the range: with the same numbers, the full weight holds up to
      // 0.5, then ramps down to 0 at 0.76.
      if (currentValue >= fadeToValue && currentValue <= fadeFromValue - yIntercept + fadeToValue) {
        value = 1.0f;
      } else {
        float fadeStart = fadeFromValue - yIntercept + fadeToValue;
        if (currentValue > fadeStart && currentValue <= fadeFromValue + fadeToValue - xIntercept) {
          value = 1.0f - ((currentValue - fadeStart) / (yIntercept - xIntercept));
          // Near-zero tails snap to fully off.
          if (value < 0.05f) {
            value = 0.0f;
          }
        } else {
          value = 0.0f;
        }
      }
    }
    return Math.max(0.0f, Math.min(value, 1.0f));
  }

  protected float slopeFor(float percentVal) {
    // Goes from 0 up to 0.15 below 0.5, and from 0.24 at 0.5 to 0.33 at 1.0.
    return (float) (((1.0 - step(0.5f, percentVal)) * ((percentVal / 0.5f) * 0.15f) +
        (step(0.5f, percentVal)) * (0.15f + (percentVal * 0.18f))));
  }

  /**
   * The edge value itself counts as reached, so 0.5 takes the upper branch.
   */
  protected int step(float edge, float value) {
    if (value < edge) {
      return 0;
    }
    return 1;
  }

  @Override
  protected void bindUniforms() {
    super.bindUniforms();
    if (strengthLocation != -1) {
      Logger3.b("ISRemainBaseFilter", "strength = " + computeStrength());
      GLES20.glUniform1f(strengthLocation, computeStrength());
    }
  }

  @Override protected void onInit() {
    super.onInit();
    // Must run after super.onInit, which supplies programId.
    this.strengthLocation = GLES20.glGetUniformLocation(this.programId, "filterStrength");
  }
}
