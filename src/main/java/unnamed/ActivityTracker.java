/*
 * Tracks the application's most recently created, started or resumed activity through the platform
 * lifecycle callbacks, and forwards activity pauses to a PauseCallback. Callers get a tracker only
 * through register, which builds it and hooks it into the Application before returning it, so
 * every later lifecycle event updates the tracked activity. The tracked activity is cleared only
 * when that same activity is destroyed, so getCurrentActivity can return null.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.KITKAT)
final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

  /**
   * Consulted on every pause; onPause runs only while isEnabled reports true.
   */
  private final PauseCallback callback;

  private Activity currentActivity;

  private ActivityTracker(PauseCallback callback) {
    this.callback = callback;
  }

  static ActivityTracker register(PauseCallback callback, Application application) {
    ActivityTracker tracker = new ActivityTracker(callback);
    application.registerActivityLifecycleCallbacks(tracker);
    return tracker;
  }

  Activity getCurrentActivity() {
    return currentActivity;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStarted(Activity activity) {

    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityPaused(Activity activity) {
    if (callback.isEnabled()) {
      callback.onPause();
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    // This space intentionally left blank.
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    // This space intentionally left blank.
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Compares identity, so destroying an older activity after a newer one has started leaves the
    // newer one tracked.
    if (currentActivity == activity) {
      currentActivity = null;
    }
  }
}
