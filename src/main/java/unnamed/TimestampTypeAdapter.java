/*
 * Gson adapter for java.sql.Timestamp that reads and writes through Gson's Date adapter. The
 * factory returns null for any other type, so Gson keeps looking. On read, a Date becomes a
 * Timestamp with the same milliseconds, and null stays null.
 */
package unnamed;

import java.sql.Timestamp;
import java.util.Date;

class TimestampTypeAdapter extends TypeAdapter<Timestamp> {
  static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @SuppressWarnings("unchecked")
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      if (type.getRawType() != Timestamp.class) {
        return null;
      }

      TypeAdapter<Date> dateTypeAdapter = gson.getAdapter(Date.class);
      return (TypeAdapter<T>) new TimestampTypeAdapter(dateTypeAdapter);
    }
  };

  private final TypeAdapter<Date> dateAdapter;

  private TimestampTypeAdapter(TypeAdapter<Date> dateAdapter) { this.dateAdapter = dateAdapter; }

  @Override public Timestamp read(JsonReader reader) {
    Date date = dateAdapter.read(reader);
    return date != null ? new Timestamp(date.getTime()) : null;
  }

  @Override public void write(JsonWriter writer, Timestamp value) {
    dateAdapter.write(writer, value);
  }
}
