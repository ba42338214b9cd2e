/*
 * Pairs an AudioTrack's playback position with system time by polling platform timestamps through
 * a small state machine. The nested AudioTrackTimestamp wraps AudioTrack.getTimestamp and turns a
 * frame counter that can restart lower into a growing 64-bit position. maybeUpdate limits how
 * often it polls, using an interval chosen by setState. It moves from starting to synced once a
 * fresh timestamp shows frames advancing, and calls reset when timestamps stop arriving or appear
 * in the plain playing state. Below KitKat there is no tracker, so the clock stays in
 * STATE_PLAYING and the getters return their sentinels.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.AudioTimestamp;
import android.media.AudioTrack;

public final class AudioClock {

  @TargetApi(19)
  private static final class AudioTrackTimestamp {
    private final AudioTimestamp timestamp;
    private final AudioTrack audioTrack;

    private long lastFramePosition;
    private long wrapCount;
    private long position;

    public AudioTrackTimestamp(AudioTrack audioTrack) {
      this.audioTrack = audioTrack;
      timestamp = new AudioTimestamp();
    }

    public long getPosition() {
      return position;
    }

    public long getTimeUs() {
      return timestamp.nanoTime / 1000;
    }

    public boolean updateTimestamp() {
      boolean updated = audioTrack.getTimestamp(timestamp);
      if (updated) {
        long rawPosition = timestamp.framePosition;
        // A drop in frame position counts as one wrap of 2^32 frames; e.g. last 4,294,967,200 then
        // raw 100 makes wrapCount 1 and position 100 + 4,294,967,296 = 4,294,967,396.
        if (lastFramePosition > rawPosition) {
          wrapCount += 1;
        }
        lastFramePosition = rawPosition;
        position = rawPosition + (wrapCount << 32);
      }
      return updated;
    }
  }

  private static final int STATE_STARTING = 0;

  private static final int STATE_STARTING_NOSYNC = 1;

  private static final int STATE_STARTING_PLAYING = 2;

  private static final int STATE_PLAYING = 3;

  private static final int STATE_PAUSED = 4;

  private static final long MIN_LATENCY_SAMPLE_INTERVAL_US = 500000;

  private final AudioTrackTimestamp timestampTracker;
  private long intervalUs;

  private int state;
  private long lastPollTime;
  private long startPosition;
  private long baseTimeUs;

  public AudioClock(AudioTrack audioTrack) {
    if (DeviceCompat.isAtLeastKitKat()) {
      timestampTracker = new AudioTrackTimestamp(audioTrack);
      reset();
    } else {
      timestampTracker = null;
      setState(STATE_PLAYING);
    }
  }

  /**
   * Stores the state and picks its poll interval: 10 s once synced or in fallback, 5 ms while
   * starting, 500 ms while paused. STATE_STARTING also clears the sync bookkeeping.
   */
  private void setState(int state) {
    this.state = state;
    switch (state) {
      case STATE_STARTING_PLAYING:
      case STATE_PLAYING:
        intervalUs = 10000000;
        break;
      case STATE_STARTING_NOSYNC:
        intervalUs = 5000;
        break;
      case STATE_PAUSED:
        intervalUs = MIN_LATENCY_SAMPLE_INTERVAL_US;
        break;
      case STATE_STARTING:
        lastPollTime = 0;
        startPosition = -1;
        baseTimeUs = System.nanoTime() / 1000;
        intervalUs = 5000;
        break;
      default:
        throw new IllegalStateException();
    }
  }

  public void resumeIfPending() {
    if (state == STATE_PAUSED) {
      reset();
    }
  }

  public long getFramePosition() {
    return timestampTracker != null ? timestampTracker.getPosition() : -1L;
  }

  public long getTimestampNanos() {
    return timestampTracker != null ? timestampTracker.getTimeUs() : -9223372036854775807L;
  }

  public boolean isTracking() {
    return state == STATE_STARTING_PLAYING || state == STATE_STARTING_NOSYNC;
  }

  public boolean isPlaying() {
    return state == STATE_STARTING_PLAYING;
  }

  /**
   * positionUs is compared with lastPollTime and with baseTimeUs from System.nanoTime, so the
   * starting timeout measures elapsed time only when callers pass that clock in microseconds.
   * Returns whether a timestamp was read, or false when throttled or when no tracker exists.
   */
  public boolean maybeUpdate(long positionUs) {
    if (timestampTracker == null || positionUs - lastPollTime < intervalUs) {
      return false;
    }
    lastPollTime = positionUs;
    boolean updated = timestampTracker.updateTimestamp();

    switch (state) {
      case STATE_STARTING:
        if (updated) {
          if (timestampTracker.getTimeUs() < baseTimeUs) {
            return false;
          }

          startPosition = timestampTracker.getPosition();
          setState(STATE_STARTING_NOSYNC);
        } else if (positionUs - baseTimeUs > 500000) {
          setState(STATE_PLAYING);
        }
        break;
      case STATE_STARTING_NOSYNC:
        if (updated) {
          // Sync counts as established only once frames move past the first accepted position;
          // losing the timestamp here restarts from STATE_STARTING.
          if (timestampTracker.getPosition() > startPosition) {
            setState(STATE_STARTING_PLAYING);
          }
        } else {
          reset();
        }
        break;
      case STATE_STARTING_PLAYING:
        if (!updated) {
          reset();
        }
        break;
      case STATE_PLAYING:
        if (updated) {
          reset();
        }
        break;
      case STATE_PAUSED:
        break;
      default:
        throw new IllegalStateException();
    }

    return updated;
  }

  public void pause() {
    setState(STATE_PAUSED);
  }

  public void reset() {
    if (timestampTracker != null) {
      setState(STATE_STARTING);
    }
  }
}
