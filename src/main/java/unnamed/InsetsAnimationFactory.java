/*
 * Creates platform WindowInsetsAnimation objects from a type mask, an interpolator and a duration
 * in milliseconds.
 */
package unnamed;

import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

/**
 * Factory for obtaining instances of {@link WindowInsetsAnimation}.
 */
public final class InsetsAnimationFactory {

  public static WindowInsetsAnimation newInsetsAnimation(
      int typeMask, Interpolator interpolator, long durationMs) {
    return new WindowInsetsAnimation(typeMask, interpolator, durationMs);
  }
}
