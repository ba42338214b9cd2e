package unnamed;

import android.content.Context;

/** Counts the edits of the audio clips for the project's edit log. */
public class AudioChangeListener implements ItemChangeListener {
    private final Context context;

    public AudioChangeListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onItemAdded(ClipInfo item) {
        EditEventTracker.getInstance().track("audio");
    }
}
