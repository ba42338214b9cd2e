/*
 * Base for converting one type to and from JSON, with a null-tolerant wrapper and conversion to an
 * in-memory tree.
 */
package unnamed;

import java.io.IOException;

public abstract class JsonAdapter<T> {

    public abstract T read(Record record);

    public abstract void write(JsonWriter jsonWriter, T value) throws IOException;

    /**
     * The wrapper consumes a JSON null and returns null, and writes a JSON null for a null value,
     * so the wrapped adapter never receives null in either direction.
     */
    public final JsonAdapter<T> nullSafe() {
        JsonAdapter<T> nullSafeAdapter = new JsonAdapter<T>() {
            @Override
            public T read(Record record) {
                if (record.peek() != JsonToken.NULL) {
                    return JsonAdapter.this.read(record);
                }
                record.nextNull();
                return null;
            }

            @Override
            public void write(JsonWriter jsonWriter, T t) throws IOException {
                if (t == null) {
                    jsonWriter.nullValue();
                } else {
                    JsonAdapter.this.write(jsonWriter, t);
                }
            }
        };
        return nullSafeAdapter;
    }

    public final JsonElement toJsonTree(T t) {
        try {
            JsonTreeWriter jsonTreeWriter = new JsonTreeWriter();
            write(jsonTreeWriter, t);
            return jsonTreeWriter.get();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }
}
