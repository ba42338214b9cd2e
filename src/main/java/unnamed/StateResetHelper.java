package unnamed;

import android.content.Context;

/** The notification's reset action: forgets the state of the last recording. */
public final class StateResetHelper {
    private StateResetHelper() {
    }

    public static void reset(Context context) {
        RecordingState.getInstance().reset();
    }
}
