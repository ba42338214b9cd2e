/*
 * Holds one mutable static integer resource id, read by other classes.
 */
package unnamed;

public final class ThemeResIds {
    public static int resId = 2131099888;
}
