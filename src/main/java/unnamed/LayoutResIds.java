/*
 * Holds one mutable static integer resource id for other classes.
 */
package unnamed;

public final class LayoutResIds {
    public static int resId = 2131493150;
}
