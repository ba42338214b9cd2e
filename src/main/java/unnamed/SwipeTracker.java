/*
 * Filters drag deltas so that the offset snaps to zero inside startThreshold and stays held there
 * until the drag accumulates past releaseThreshold. filter returns the delta to apply.
 */
package unnamed;

public class SwipeTracker {

  private final int releaseThreshold;

  private final int startThreshold;

  private float accumulated = 0f;

  private boolean locked = false;

  private boolean passThrough = true;

  /**
   * 构造函数.
   * @param startThreshold 开始锁定的阈值
   * @param releaseThreshold 释放锁定的阈值
   */
  public SwipeTracker(int startThreshold, int releaseThreshold) {
    this.startThreshold = startThreshold;
    this.releaseThreshold = releaseThreshold;

    reset();
  }

  /**
   * A new or reset tracker is locked but passes deltas through, so capture only begins once
   * movement has left the start zone.
   */
  public float filter(float delta, float offset) {
    float result = 0f;


    if (!locked) {
      final float newValue = offset + delta;

      if (Math.abs(newValue) < startThreshold) {
        locked = true;

        accumulated = 0;
        passThrough = false;
        // Returns -offset to snap back to zero; for example, with startThreshold 20, offset 15 and
        // delta 3, 18 < 20 locks and returns -15.
        result = -offset;
      } else {
        passThrough = true;
      }
    } else {
      accumulated += delta;

      final float newValue = offset + delta;

      if (Math.abs(newValue) > startThreshold) {
        locked = false;
      }

      // Until this is exceeded, a locked tracker returns 0.
      if (Math.abs(accumulated) > releaseThreshold) {
        passThrough = true;
      }
    }

    // 跟随用户的动作，或者锁死在相应的位置
    result = passThrough ? delta : result;
    return result;
  }

  public boolean isLocked() {
    return locked;
  }

  public void reset() {
    accumulated = 0f;
    locked = true;
    passThrough = true;
  }

}
