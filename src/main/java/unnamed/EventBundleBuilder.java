/*
 * Builds an Android Bundle of event parameters through chained put calls and hands it to LogUtils,
 * alongside static helpers that map a pixel dimension to a label string. Callers start with
 * create(), add values (each putter returns the same builder), then call send or log with an event
 * key. The single Bundle is kept and reused, so a second send carries every value added so far.
 * The label helpers cascade: getMinSideLabel passes the shorter side to getLabelForHeight, which
 * handles the two largest floors itself and defers to getHeightLabel for the rest.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

public final class EventBundleBuilder {

    private final Bundle bundle = new Bundle();

    private EventBundleBuilder() {}

    public static EventBundleBuilder create() {
        return new EventBundleBuilder();
    }

    /**
     * Example: 1920 by 1080 gives a minimum of 1080, so portrait and landscape sizes get the same
     * label.
     */
    public static String getMinSideLabel(int width, int height) {
        return getLabelForHeight(Math.min(width, height));
    }

    public static String getHeightLabel(int height) {
        // Floors are tested from highest down, so a height takes the first bucket it reaches;
        // anything under 240, including zero or negative, falls to the final return.
        if (height >= 1080) {
            return StringDecoder2.decode("", "");
        } else if (height >= 720) {
            return StringDecoder2.decode("", "");
        } else if (height >= 640) {
            return StringDecoder2.decode("", "");
        } else if (height >= 540) {
            return StringDecoder2.decode("", "");
        } else if (height >= 480) {
            return StringDecoder2.decode("", "");
        } else if (height >= 360) {
            return StringDecoder2.decode("", "");
        } else if (height >= 240) {
            return StringDecoder2.decode("", "");
        }
        return StringDecoder2.decode("", "");
    }

    /**
     * Maps a known label to its normalized form; returns null for any other label.
     */
    public static String normalizeLabel(String label) {
        if (StringDecoder2.decode("", "").equals(label)) {
            return StringDecoder2.decode("", "");
        } else if (StringDecoder2.decode("", "").equals(label)) {
            return StringDecoder2.decode("", "");
        } else if (StringDecoder2.decode("", "").equals(label)) {
            return StringDecoder2.decode("", "");
        }
        return null;
    }

    /**
     * Separates only the 2160 and 1440 floors; unlike getLabelForHeight, every smaller height gets
     * the single fallback label.
     */
    public static String getUltraHdLabel(int height) {
        if (height >= 2160) {
            return StringDecoder2.decode("", "");
        } else if (height >= 1440) {
            return StringDecoder2.decode("", "");
        }
        return StringDecoder2.decode("", "");
    }

    public static String getLabelForHeight(int height) {
        if (height >= 2160) {
            return StringDecoder2.decode("", "");
        } else if (height >= 1440) {
            return StringDecoder2.decode("", "");
        }
        return getHeightLabel(height);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public EventBundleBuilder putMinLong(String k, long v) {
        // Clamps to at least 1, so 0 or a negative value is stored as 1.
        bundle.putLong(k, Math.max(1, v));
        return this;
    }

    public EventBundleBuilder putNonEmptyString(String k, String v) {
        // Null or empty values are skipped, which leaves any earlier value for the key in place.
        if (!TextUtils.isEmpty(v)) {
            bundle.putString(k, v);
        }
        return this;
    }

    public EventBundleBuilder putLong(String k, long v) {
        bundle.putLong(k, v);
        return this;
    }

    public void send(String eventKey) {
        LogUtils.logWithBundle(eventKey, bundle);
    }

    public EventBundleBuilder putString(String k, String v) {
        bundle.putString(k, v);
        return this;
    }

    public void log(String eventKey) {
        send(eventKey);
    }
}
