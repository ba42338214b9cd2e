package unnamed;

import android.content.Context;

import com.google.gson.GsonBuilder;

/**
 * One part of a saved video project (its media clips, audio clips, effects or picture-in-picture
 * clips), kept as the JSON text of its list; the project creates the parts and brings them up to date.
 */
public class BaseStore {
    protected final transient Context context;
    protected transient GsonBuilder jsonBuilder;
    protected transient JsonParser jsonParser;
    /** The part's items as JSON. */
    public String data;

    public BaseStore(Context context) {
        this.context = context;
        this.jsonParser = createParser(context);
    }

    /** The reader of the part's items; subclasses register their item creators on jsonBuilder. */
    protected JsonParser createParser(Context context) {
        jsonBuilder = new GsonBuilder();
        return new JsonParser(jsonBuilder.create());
    }

    /** Brings the part saved by an older version up to date; a part with nothing to change keeps its text. */
    public void migrate(ConfigSource source, int fromVersion, int toVersion) {
    }
}
