/*
 * Holds one public, non-final static int named dialogTheme.
 */
package unnamed;

public final class ResourceIds5 {
    public static int dialogTheme = 2131951915;
}
