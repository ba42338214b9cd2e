package unnamed;

/**
 * Dismiss listener.
 */
public interface DismissListener {
    /**
     * Called when dismissed.
     */
    void onDismiss();
}
