/*
 * Converts objects to and from JSON by passing each call to one Gson instance kept for the
 * parser's life; the Type overloads carry generic types such as lists, which a Class cannot.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** The app's JSON reader and writer (over Gson). */
public class JsonParser {
    private final Gson gson;

    public JsonParser() {
        this(new Gson());
    }

    /**
     * Lets code in the package supply its own configured Gson.
     */
    JsonParser(Gson gson) {
        this.gson = gson;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public String toJson(Object value, Type type) {
        return gson.toJson(value, type);
    }

    public String toJsonWithType(Object value, Type type) {
        return gson.toJson(value, type);
    }
}
