/*
 * Returns its argument unchanged, throwing a NullPointerException with no message when it is null.
 */
package unnamed;

public final class Checks {

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        } else {
            return obj;
        }
    }

}
