/*
 * Builds formatters that turn a Bundle or an Intent into one line of text, keyed by class. An
 * Intent becomes its URI form, then a space and its extras formatted as a Bundle when it has any.
 * Each call to getEncoders or getSettingsStore makes a new object.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** The default object formatters of the logger: Intent and Bundle. */
public class EncoderRegistry {
    private static final EncoderRegistry instance = new EncoderRegistry();

    public static EncoderRegistry getInstance() {
        return instance;
    }

    public Map<Class<?>, TypeEncoder<?>> getEncoders() {
        Map<Class<?>, TypeEncoder<?>> encoders = new HashMap<>();
        encoders.put(Bundle.class, (TypeEncoder<Bundle>) EncoderRegistry::formatBundle);
        encoders.put(Intent.class, (TypeEncoder<Intent>) intent -> {
            StringBuilder sb = new StringBuilder(intent.toUri(0));
            Bundle extras = intent.getExtras();
            if (extras != null) {
                sb.append(' ').append(formatBundle(extras));
            }
            return sb.toString();
        });
        return encoders;
    }

    public SettingsStore getSettingsStore() {
        return new SettingsStore();
    }

    private static String formatBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            // Puts a comma only between entries, e.g. {a=1, b=x}; an empty bundle gives {}.
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
