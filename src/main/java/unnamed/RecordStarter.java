package unnamed;

import android.content.Context;

/** Starts the recording that a prompt page (the recording tips) held back until confirmed. */
public interface RecordStarter {
    void start(Context context);
}
