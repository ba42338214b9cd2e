package unnamed;

import android.content.Context;

/** A saved editor project's source: it parses the saved text and brings an older version up to date. */
public abstract class ConfigSource {
    /** The version the project was saved with. */
    public int version;

    public abstract boolean parse(Context context, String text);

    public abstract void migrate(ConfigSource source, int fromVersion, int toVersion);
}
