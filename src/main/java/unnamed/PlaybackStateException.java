/*
 * An unchecked exception with no message that carries a Timeline, an error code and a position,
 * stored as reason, errorCode and timestamp.
 */
package unnamed;

public final class PlaybackStateException extends IllegalStateException {

  public final Timeline reason;

  public final int errorCode;

  public final long timestamp;

  public PlaybackStateException(Timeline timeline, int errorCode, long position) {
    super();
    this.reason = timeline;
    this.errorCode = errorCode;
    this.timestamp = position;
  }
}
