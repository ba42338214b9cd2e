/*
 * A lazily created singleton that holds the observers, the ordered list of dispatched types and
 * the latest non-null state for each type. dispatch appends the type to the history, stores the
 * state, then notifies the observers, and getState and getHistory read what was recorded. None of
 * these lists is synchronized.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the editor's operations (a type per edit) in order and tells the observers of each one;
 * disabled or suppressed, it records nothing.
 */
public class ActionDispatcher2 {
    private static volatile ActionDispatcher2 instance;
    private final List<DispatchObserver> observers = new ArrayList<>();
    private final List<Integer> history = new ArrayList<>();
    private final Map<Integer, Object> states = new HashMap<>();
    private Context context;
    private boolean enabled = true;
    private boolean suppressed;

    public static ActionDispatcher2 getInstance() {
        // Double-checked locking: the volatile field makes the constructed instance visible to
        // other threads.
        if (instance == null) {
            synchronized (ActionDispatcher2.class) {
                if (instance == null) {
                    instance = new ActionDispatcher2();
                }
            }
        }
        return instance;
    }

    public void initialize(Context context) {
        // Keeps the application context rather than an activity; a null context is ignored and
        // leaves any earlier one in place.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public void addObserver(DispatchObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(DispatchObserver observer) {
        observers.remove(observer);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public void dispatch(int type) {
        dispatch(type, null, null);
    }

    public void dispatch(int type, Object state, Object item) {
        if (!enabled || suppressed) {
            return;
        }
        history.add(type);
        if (state != null) {
            states.put(type, state);
        }
        // Observers are called newest first, and walking backwards by index lets an observer
        // remove itself during its call without another being skipped.
        for (int i = observers.size() - 1; i >= 0; i--) {
            observers.get(i).onActionDispatched(type, item);
        }
    }

    public Object getState(int type) {
        return states.get(type);
    }

    public List<Integer> getHistory() {
        return history;
    }
}
