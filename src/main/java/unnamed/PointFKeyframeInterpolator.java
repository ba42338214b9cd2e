/*
 * Interpolates a PointF between a keyframe's start and end points, letting an optional value
 * callback supply the result first.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointFKeyframeInterpolator extends AbstractValueAnimation<PointF>{

  public PointFKeyframeInterpolator(List<Keyframe2<PointF>> list) {
    super(list);
    // One PointF is reused as the result, so each call overwrites the point returned by the
    // previous call; callers must copy it to keep it.
    this.reusableResult = new PointF();
  }

  private final PointF reusableResult;

  @Override
  public PointF getValue(Keyframe2<PointF> keyframe, float progress) {
    // Passes the same progress for both axes, so x and y move together.
    return interpolate(keyframe, progress, progress, progress);
  }

  @Override
  protected PointF interpolate(Keyframe2<PointF> keyframe, float progress, float xProgress, float yProgress) {
    Object startValue = keyframe.startValue;
    if (startValue != null) {
      Object endValue = keyframe.endValue;
      if (endValue != null) {
        PointF start = (PointF) startValue;
        PointF end = (PointF) endValue;
        ValueCallback2<PointF> valueCallback = this.valueCallback;
        if (valueCallback != null) {
          PointF callbackValue = valueCallback.getValueInternal(
                  keyframe.startFrame, keyframe.endFrame, start, end, progress, getInterpolatedProgress(), getProgress());
          if (callbackValue != null) {
            return callbackValue;
          }
        }
        PointF result = this.reusableResult;
        // Example: start (0, 10), end (100, 30), xProgress 0.25 and yProgress 0.5 give (25, 20).
        result.set(start.x + (xProgress * (end.x - start.x)), start.y + (yProgress * (end.y - start.y)));
        return result;
      }
    }
    // Reached when either endpoint of the keyframe is null.
    throw new IllegalStateException("Missing values for keyframe.");
  }
}
