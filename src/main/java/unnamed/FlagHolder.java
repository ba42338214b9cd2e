package unnamed;

public class FlagHolder {
    /**
     * The Enabled.
     */
    private boolean enabled;

    /**
     * Instantiates a new flag holder.
     *
     * @param isEnabled the is enabled
     */
    public FlagHolder(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    /**
     * Is enabled boolean.
     *
     * @return the boolean
     */
    public boolean isEnabled() {
        return enabled;
    }
}
