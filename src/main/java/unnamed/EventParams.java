/*
 * Collects typed parameters in a Bundle and free text in a separate builder through chained calls.
 */
package unnamed;

import android.os.Bundle;

/** The parameters of an analytics event, logged at the end with log(name). */
public class EventParams {
    private final Bundle bundle = new Bundle();
    private final StringBuilder text = new StringBuilder();

    public static EventParams create() {
        return new EventParams();
    }

    public EventParams putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public EventParams putLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public EventParams append(Object value) {
        text.append(value);
        return this;
    }

    public void log(String eventName) {
        // Sends only the bundle's text form with the name; text given to append shows only in
        // toString and is not sent.
        Analytics.logEvent(eventName, bundle.toString());
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
