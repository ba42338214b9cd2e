package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The recording slots: a session takes one while it records and gives it back when it ends.
 */
public class SlotPool {
    private final int size;
    private final Set<Long> taken = new HashSet<>();
    private int nextId = 1;

    public SlotPool(int size) {
        this.size = size;
    }

    public synchronized boolean hasFreeSlot() {
        return taken.size() < size;
    }

    public synchronized Slot obtain() {
        if (!hasFreeSlot()) {
            return null;
        }
        int id = nextId++;
        taken.add((long) id);
        return new Slot().withIndex(id);
    }

    public synchronized void release(long id) {
        taken.remove(id);
    }
}
