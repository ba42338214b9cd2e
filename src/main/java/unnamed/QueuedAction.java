package unnamed;

import androidx.fragment.app.FragmentManager;

/** A fragment action waiting in TaskDispatcher's queue (type 1: a transaction, 3: a back step, 4: run at once). */
public abstract class QueuedAction {
    public int type;
    public long delay;
    public FragmentManager fragmentManager;

    public QueuedAction(int type) {
        this.type = type;
    }

    public QueuedAction(int type, FragmentManager fragmentManager) {
        this.type = type;
        this.fragmentManager = fragmentManager;
    }

    public abstract void run();
}
