/*
 * Holds one static, non-final style resource id that code can reassign.
 */
package unnamed;

public final class StyleIds2 {
    public static int styleResId = 2131952776;
}
