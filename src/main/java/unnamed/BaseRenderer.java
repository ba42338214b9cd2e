package unnamed;

import androidx.annotation.Nullable;

/**
 * Selects tracks and notifies a listener about changes.
 */
public abstract class BaseRenderer {

  /**
   * Listener notified by {@link BaseRenderer#notifyReady()} and {@link
   * BaseRenderer#notifyFormat}.
   */
  public interface Listener {
    void onReady();

    void onFormat(hB0 periodIndex);
  }

  private @Nullable Listener listener;
  private @Nullable oc sampleStream;

  /** Sets the listener and the source; may only be called while no listener is set. */
  public void enable(Listener listener, oc sampleStream) {
    // enable may only be called while no listener is set; reset() clears it so enable can be
    // called again.
    rt0.s(this.listener == null);
    this.listener = listener;
    this.sampleStream = sampleStream;
  }

  protected final oc getSampleStream() {
    // Valid only between enable and reset, since reset clears the stream.
    return rt0.n(sampleStream);
  }

  protected final void notifyReady() {
    // Notifications before enable or after reset are dropped.
    if (listener != null) {
      listener.onReady();
    }
  }

  protected final void notifyFormat(hB0 periodIndex) {
    if (listener != null) {
      listener.onFormat(periodIndex);
    }
  }

  public jB0.a getRendererCapabilities() {
    return null;
  }

  public boolean isSourceReady() {
    return false;
  }

  public void reset() {
    listener = null;
    sampleStream = null;
  }

  public void setAudioAttributes(x6 audioAttributes) {
    // Do nothing.
  }

  public abstract void handleMessage(Object message);

  public abstract NW0 selectTracks(
      jB0[] rendererCapabilities,
      EW0 trackGroups,
      kg0.b mediaPeriodId,
      Timeline timeline)
      throws SE;
}
