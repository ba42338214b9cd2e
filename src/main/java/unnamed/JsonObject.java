/*
 * A JSON object that keeps its named members in an ObjectMap. add stores a null element as
 * JsonNull.INSTANCE, and w and y wrap a number or string in a JsonPrimitive the same way. Through
 * these methods, a stored key never maps to Java null. Equality and hash code depend only on the
 * member map.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public final class JsonObject extends JsonElement {
    private final ObjectMap<String, JsonElement> members = new ObjectMap<>();

    /**
     * The cast throws ClassCastException when the member under this key is some other kind of
     * element.
     */
    public JsonObject A(String str) {
        return (JsonObject) this.members.get(str);
    }

    public boolean B(String str) {
        return this.members.containsKey(str);
    }

    public JsonElement C(String str) {
        return this.members.remove(str);
    }

    public Set<Map.Entry<String, JsonElement>> entrySet() {
        return this.members.entrySet();
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || ((obj instanceof JsonObject) && ((JsonObject) obj).members.equals(this.members));
    }

    @Override
    public int hashCode() {
        return this.members.hashCode();
    }

    public void add(String str, JsonElement jsonElement) {
        if (jsonElement == null) {
            jsonElement = JsonNull.INSTANCE;
        }
        this.members.put(str, jsonElement);
    }

    public void w(String str, Number number) {
        add(str, number == null ? JsonNull.INSTANCE : new JsonPrimitive(number));
    }

    public void y(String str, String str2) {
        add(str, str2 == null ? JsonNull.INSTANCE : new JsonPrimitive(str2));
    }

    public JsonElement get(String str) {
        return this.members.get(str);
    }
}
