/*
 * Holds a mutable static theme resource id preset to a fixed integer.
 */
package unnamed;

public final class ResIds {
    public static int themeResId = 2131689472;
}
