package unnamed;

import android.content.Context;

import com.google.gson.GsonBuilder;

/**
 * A saved editor project's source: it parses the saved text and brings an older version up to date.
 * It holds what every saved project has (title, paths, format, version); subclasses add their parts.
 */
public abstract class ConfigSource {
    protected final transient Context context;
    /** The builder of the project's reader; createParser sets it up, subclasses register their parts' creators. */
    protected transient GsonBuilder builder;

    /** The version the project was saved with. */
    public int version;
    public String title;
    public String description;
    public String thumbnailPath;
    public String filePath;
    public float aspectRatio;
    public int frameRate;
    public int bitrate;
    public long duration;
    public int layoutMode;
    public long lastModified;

    protected ConfigSource(Context context) {
        this.context = context;
    }

    /** The reader of the saved text. */
    protected JsonParser createParser(Context context) {
        builder = new GsonBuilder();
        return new JsonParser(builder.create());
    }

    public abstract boolean parse(Context context, String text);

    /** Brings the project saved by an older version up to date; the common part needs nothing. */
    public void migrate(ConfigSource source, int fromVersion, int toVersion) {
    }
}
