package unnamed;

public class FlagHolder3 {
    private boolean enabled;
    private boolean paused;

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

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getPaused() {
        return paused;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
