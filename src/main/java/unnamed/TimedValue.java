/*
 * Holds two long values: a primary one behind the overridden MediaItem3 accessors, and a secondary
 * one.
 */
package unnamed;

public class TimedValue extends MediaItem3 {

  private long primary;
  private long secondary;

  public void setSecondary(long secondary) {
    this.secondary = secondary;
  }

  @Override
  public long getPrimary() {
    return primary;
  }

  @Override
  public void setPrimary(long primary) {
    this.primary = primary;
  }

  public long getSecondary() {
    return secondary;
  }
}
