/*
 * Holds four mutable static int drawable resource identifiers, read by other code as plain values.
 */
package unnamed;

public final class DrawableIds3 {
    public static int DRAWABLE_ID_A = 2131231415;
    public static int DRAWABLE_ID_B = 2131231417;
    public static int DRAWABLE_ID_C = 2131231419;
    public static int DRAWABLE_ID_D = 2131232082;
}
