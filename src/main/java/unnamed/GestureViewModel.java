/*
 * Builds the four shake-action entries (stop, pause/resume, screenshot, floating window) and
 * publishes them through LiveData, marking the one equal to the recording state's last known mode.
 */
package unnamed;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.milelia.screenrecorder.R;

import java.util.ArrayList;
import java.util.List;

/** The gesture screen's choices of shake action, the one in use selected. */
public class GestureViewModel extends ViewModel {
    private final MutableLiveData<List<GestureItem>> gestureItems = new MutableLiveData<>();

    public LiveData<List<GestureItem>> getGestureItems() {
        return gestureItems;
    }

    public void loadGestures(Context context) {
        RecordingState state = RecordingState.getInstance();
        state.getMode();   // loads the stored modes on first use, as the screen's own reads do
        // If the stored mode is none of the four listed, no entry is selected.
        PlaybackMode current = state.getLastKnownMode();
        List<GestureItem> items = new ArrayList<>();
        items.add(item(context, R.string.coreb_gesture_stop, R.drawable.coreb_ic_gesture_stop, PlaybackMode.STOP_RECORDING, current));
        items.add(item(context, R.string.coreb_gesture_pause, R.drawable.coreb_ic_gesture_pause, PlaybackMode.PAUSE_RESUME, current));
        items.add(item(context, R.string.coreb_gesture_screenshot, R.drawable.coreb_ic_gesture_screenshot, PlaybackMode.SCREENSHOT, current));
        items.add(item(context, R.string.coreb_gesture_floating, R.drawable.coreb_ic_gesture_floating, PlaybackMode.TOGGLE_FLOATING_WINDOW, current));
        // setValue must run on the main thread, so loadGestures is meant to be called from there.
        gestureItems.setValue(items);
    }

    private static GestureItem item(Context context, int title, int icon, PlaybackMode mode, PlaybackMode current) {
        // Selection is by identity of the mode value, so exactly the item whose mode equals
        // current is marked.
        return new GestureItem(context.getString(title), icon, mode, mode == current);
    }
}
