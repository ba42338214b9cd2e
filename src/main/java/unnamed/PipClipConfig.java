package unnamed;

import android.content.Context;

/** The part of a saved video project that holds the picture-in-picture clips (as JSON). */
public class PipClipConfig extends BaseStore {
    public PipClipConfig(Context context) {
        super(context);
    }
}
