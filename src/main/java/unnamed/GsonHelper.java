/*
 * Collects Gson builder settings through chained calls and wraps a finished Gson in the app's
 * JsonParser. Each create call builds a new Gson from the settings registered so far.
 */
package unnamed;

import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/** Builds a JsonParser with type adapters and excluded modifiers. */
public class GsonHelper {
    private final GsonBuilder builder = new GsonBuilder();

    public GsonHelper registerTypeAdapter(Type type, Object typeAdapter) {
        builder.registerTypeAdapter(type, typeAdapter);
        return this;
    }

    public GsonHelper excludeFieldsWithModifiers(int... modifiers) {
        builder.excludeFieldsWithModifiers(modifiers);
        return this;
    }

    public JsonParser create() {
        return new JsonParser(builder.create());
    }
}
