package unnamed;

/** Runs work in the background; work under the same key runs one after another. */
public interface Scheduler2 {
    void schedule(String key, Runnable task);
}
