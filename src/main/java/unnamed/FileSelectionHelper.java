package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The paths selected in the media picker, and who is told when one is selected or unselected. */
public class FileSelectionHelper {
    /** How long a picked file's load may take before the picker gives up on it (ms). */
    public static final long TIMEOUT_MILLIS = 10000L;

    private final List<String> selected = new ArrayList<>();
    private final List<ActivityCallback> listeners = new ArrayList<>();

    public void addListener(ActivityCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActivityCallback listener) {
        listeners.remove(listener);
    }

    public boolean hasSelection() {
        return !selected.isEmpty();
    }

    public void clearSelection() {
        selected.clear();
    }

    public void resetSelection(List<String> paths) {
        selected.clear();
        if (paths != null) {
            selected.addAll(paths);
        }
    }

    /** Selects the path, or unselects it when it was selected; true when it is selected now. */
    public boolean toggleSelection(String path) {
        if (selected.remove(path)) {
            return false;
        }
        selected.add(path);
        return true;
    }

    public boolean isSelected(String path) {
        return selected.contains(path);
    }

    public void dispatchFileClicked(String path, int index, boolean isSelected) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onFileClicked(path, index, isSelected);
        }
    }

    public void dispatchFileSelected(int loaderId, String path, int position) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onFileSelected(loaderId, path, position);
        }
    }

    public void dispatchFileUnselected(int loaderId, String path, int position) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onFileUnselected(loaderId, path, position);
        }
    }
}
