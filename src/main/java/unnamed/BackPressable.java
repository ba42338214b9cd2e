package unnamed;

/** A fragment that may consume the back key. */
public interface BackPressable {
    boolean onBackPressed();
}
