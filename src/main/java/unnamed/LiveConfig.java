/*
 * Immutable holder for a target offset, a maximum offset and a playback speed, created only
 * through its Builder. A fresh Builder starts every field at a sentinel meaning unset; toBuilder
 * copies an existing config so it can be changed and rebuilt without touching the original. The
 * maximum offset must be zero or more and the speed above zero, unless the sentinel itself is set.
 * Equality and hash cover all three fields.
 */
package unnamed;

import java.util.Objects;

public final class LiveConfig {

  public static final class Builder {

    private long targetOffset;
    private float playbackSpeed;
    private long maxOffset;

    public Builder() {
      // Sentinel values marking an unset offset or speed.
      targetOffset = -9223372036854775807L;
      // The speed sentinel is the negative of Float.MAX_VALUE, which the speed check accepts as
      // the only non-positive value.
      playbackSpeed = -3.4028235E38F;
      maxOffset = -9223372036854775807L;
    }

    private Builder(LiveConfig liveConfig) {
      this.targetOffset = liveConfig.targetOffset;
      this.playbackSpeed = liveConfig.playbackSpeed;
      this.maxOffset = liveConfig.maxOffset;
    }

    public LiveConfig build() {
      return new LiveConfig(this);
    }

    public Builder setMaxOffset(long maxOffset) {
      // Accepts zero, positive values or the sentinel; for example -1 fails the check while 0
      // passes.
      Assertions.checkArgument(maxOffset >= 0 || maxOffset == -9223372036854775807L);
      this.maxOffset = maxOffset;
      return this;
    }

    public Builder setTargetOffset(long offset) {
      // Unlike the other setters this one has no range check, so any value, negative included, is
      // stored.
      this.targetOffset = offset;
      return this;
    }

    public Builder setPlaybackSpeed(float speed) {
      // A speed of 0 fails, and so does NaN, because it is neither above zero nor equal to the
      // sentinel.
      Assertions.checkArgument(speed > 0.f || speed == -3.4028235E38F);
      this.playbackSpeed = speed;
      return this;
    }

  }

  public final long targetOffset;
  public final float playbackSpeed;
  public final long maxOffset;

  public Builder toBuilder() {
    return new Builder(this);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof LiveConfig)) {
      return false;
    }
    LiveConfig other = (LiveConfig) obj;
    // Compares the float with ==, so two configs are equal only when the speeds are exactly the
    // same value.
    return this.targetOffset == other.targetOffset
        && this.playbackSpeed == other.playbackSpeed
        && this.maxOffset == other.maxOffset;
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.targetOffset, this.playbackSpeed, this.maxOffset);
  }

  private LiveConfig(Builder builder) {
    this.targetOffset = builder.targetOffset;
    this.playbackSpeed = builder.playbackSpeed;
    this.maxOffset = builder.maxOffset;
  }
}
