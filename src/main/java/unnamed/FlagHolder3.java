/*
 * Holds two process-wide boolean flags in a single lazily created instance, read and written
 * through getters and setters that share no other logic.
 */
package unnamed;

public class FlagHolder3 {
    private boolean enabled;
    private boolean paused;

    /**
     * The nested holder class is initialised by the JVM only when getInstance is first called,
     * which creates the single instance once.
     */
    private static class Holder {
        private static final FlagHolder3 instance = new FlagHolder3();

        static FlagHolder3 getInstance() {
            return instance;
        }
    }

    public static FlagHolder3 getInstance() {
        return Holder.getInstance();
    }

    private FlagHolder3() {
        super();
    }

    public boolean isBusy() {
        return enabled;
    }

    public boolean isLocked() {
        return paused;
    }

    public void setBusy(boolean enable) {
        this.enabled = enable;
    }

    public void setLocked(boolean paused) {
        this.paused = paused;
    }
}
