/*
 * Analytics hooks where every EventArgs method has an empty body; only the string overload of
 * logEvent does anything.
 */
package unnamed;

public final class EventLogger {

  public static void logStart(AnalyticsEvents.EventArgs eventArgs) {}

  public static void logAttach(AnalyticsEvents.EventArgs eventArgs) {}

  public static void logDetach(AnalyticsEvents.EventArgs eventArgs) {}

  public static void logEvent(AnalyticsEvents.EventArgs eventArgs, ScaledSize data) {}

  /** An analytics event: logged only, nothing is sent. */
  public static void logEvent(String event, String value) {
    // Writes at info level to logcat, joining event and value with a single space.
    android.util.Log.i("EventLogger", event + " " + value);
  }
}
