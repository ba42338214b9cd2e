package unnamed;

/** Base of the clock sources: holds the time they were created for. */
public abstract class Base implements Clock2 {
    protected final long time;

    protected Base(long time) {
        this.time = time;
    }
}
