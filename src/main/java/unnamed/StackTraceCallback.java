/*
 * Callback2 specialised to deliver arrays of stack trace elements.
 */
package unnamed;

public interface StackTraceCallback extends Callback2<StackTraceElement[]> {}
