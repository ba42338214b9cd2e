/*
 * Implements ThrowableCallback by returning the stack-trace text that ThrowableUtils builds for
 * the error.
 */
package unnamed;

public class StackTraceFormatter implements ThrowableCallback {
    @Override
    public String formatStackTrace(Throwable error) {
        return ThrowableUtils.getStackTraceString(error);
    }
}
