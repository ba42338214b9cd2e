/*
 * Returns the Throwable carried by a ThrowableHolder; a null holder throws.
 */
package unnamed;

public final class ErrorUtils {
    public static Throwable getThrowable(ThrowableHolder error) {
        return error.getThrowable();
    }
}
