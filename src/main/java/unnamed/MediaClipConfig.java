package unnamed;

import android.content.Context;

/** The part of a saved video project that holds the media clips of the main track (as JSON). */
public class MediaClipConfig extends BaseStore {
    public MediaClipConfig(Context context) {
        super(context);
    }
}
