package unnamed;

/** A screen whose top bar a panel hides while it is shown (View.VISIBLE / GONE). */
public interface ToolbarHost {
    void setToolbarVisibility(int visibility);
}
