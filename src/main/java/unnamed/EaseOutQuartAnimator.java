/*
 * Animates a float value with quartic easing, from startFraction up to 1 when shown and from 1
 * back to startFraction when hidden. The curve is inverted when reverse is set.
 */
package unnamed;

import android.animation.FloatEvaluator;
import android.animation.TimeInterpolator;

public class EaseOutQuartAnimator extends Animator2 {

  protected float startFraction = 0f;
  private FloatEvaluator floatEvaluator;

  public EaseOutQuartAnimator() {
    //Quartic easing; f(t) = t^4 when reversed, else 1 - (1-t)^4
    interpolator = new TimeInterpolator() {
      public float getInterpolation(float t) {
        // Example at t=0.5: the forward curve gives 1-0.0625=0.9375, and the reversed curve gives
        // 0.0625.
        if (reverse) {
          return t * t * t * t;
        } else {
          t = 1 - t;
          return 1 - (t * t * t * t);
        }
      }
    };

    floatEvaluator = new FloatEvaluator();
  }

  @Override
  void computeShown() {
    value = (float)floatEvaluator.evaluate(fraction, (Float)startFraction, (Float)1f);
  }

  @Override
  void computeHidden() {
    value = (float)floatEvaluator.evaluate(fraction, (Float)1f, (Float)startFraction);
  }
}
