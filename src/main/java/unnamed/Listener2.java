/*
 * Abstract one-argument function from T to R that also keeps a settable FrameTimeRequest.
 */
package unnamed;

public abstract class Listener2<T, R> {
  private FrameTimeRequest listener;

  public abstract R apply(T obj);

  public Listener2() {
  }

  public void setListener(FrameTimeRequest listener) {
    this.listener = listener;
  }
}
