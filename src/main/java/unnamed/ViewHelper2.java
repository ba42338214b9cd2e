/*
 * apply takes an alpha value and has an empty body.
 */
package unnamed;

public class ViewHelper2 {
    public static void apply(int alpha) {
    }
}
