/*
 * Converts java.sql.Time to and from JSON strings in the 12-hour "hh:mm:ss a" form, such as
 * "03:15:00 PM", through one SimpleDateFormat per adapter. FACTORY hands out an adapter only when
 * the requested raw type is exactly Time, and null otherwise.
 */
package unnamed;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class SqlTimeTypeAdapter extends JsonAdapter<Time> {
    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> JsonAdapter<T> create(JsonParser parser, TypeToken2<T> typeToken) {
            JsonAdapter<T> adapter;
            if (typeToken.getRawType() == Time.class) {
                adapter = (JsonAdapter<T>) new SqlTimeTypeAdapter();
            } else {
                adapter = null;
            }

            return adapter;
        }
    };
    private final DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");

    /**
     * JSON null reads as null. Parsing holds the adapter's lock because SimpleDateFormat keeps
     * mutable state and must not be used by two threads at once. Unparseable text becomes a
     * JsonParseException naming the text and the reader path.
     */
    @Override
    public Time read(Record reader) {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            String text = reader.nextString();

            try {
                synchronized (this) {
                    Date date = this.dateFormat.parse(text);
                    return new Time(date.getTime());
                }
            } catch (ParseException e) {
                StringBuilder message = new StringBuilder();
                message.append("Failed parsing '");
                message.append(text);
                message.append("' as SQL Time; at path ");
                message.append(reader.getPath());
                throw new JsonParseException(message.toString(), e);
            }
        }
    }

    /**
     * Null writes a JSON null; formatting shares the same lock as reading.
     */
    @Override
    public void write(JsonWriter writer, Time time) {
        if (time == null) {
            writer.nullValue();
        } else {
            String text;
            synchronized (this) {
                text = this.dateFormat.format(time);
            }

            writer.value(text);
        }
    }

    private SqlTimeTypeAdapter() {
    }
}
