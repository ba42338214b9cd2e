/*
 * Creates one background executor through BinarySearch.createExecutor on the first request and
 * returns that same instance to every later caller.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * Lazily created, shared background {@link java.util.concurrent.Executor}.
 */
public final class BackgroundExecutors {
  private static Executor backgroundExecutor;

  /**
   * Synchronized so two threads racing on the first call cannot each create an executor.
   */
  public static synchronized Executor getBackgroundExecutor() {
    if (backgroundExecutor == null) {
      backgroundExecutor = BinarySearch.createExecutor("ExoPlayer:BackgroundExecutor");
    }
    return backgroundExecutor;
  }

}
