package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Which audio item of a list is chosen for listening, and whether it plays; listeners hear changes. */
public abstract class AudioSelector {

    public interface Listener {
        void onSelectionChanged(MediaItem3 selected, boolean playing);
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    protected void notifySelection(MediaItem3 selected, boolean playing) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onSelectionChanged(selected, playing);
        }
    }
}
