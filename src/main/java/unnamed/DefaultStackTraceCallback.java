/*
 * Turns stack frames into lines, each prefixed by a tab and "at ", as a Java stack trace prints
 * them.
 */
package unnamed;

/** Formats a stack trace, one frame a line. */
public class DefaultStackTraceCallback implements StackTraceCallback {
    @Override
    public String formatStackTrace(StackTraceElement[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : data) {
            // A newline goes before every frame but the first, so two frames give "\tat A\n\tat B"
            // with no trailing newline.
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append("\tat ").append(element);
        }
        return sb.toString();
    }
}
