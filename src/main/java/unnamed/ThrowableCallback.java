/*
 * Callback2 specialised to deliver a Throwable.
 */
package unnamed;

public interface ThrowableCallback extends Callback2<Throwable> {}
