package unnamed;

/** Told of each operation ActionDispatcher2 records. */
public interface DispatchObserver {
    default void onActionDispatched(int type, Object item) {
    }
}
