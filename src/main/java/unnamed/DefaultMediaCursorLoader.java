/*
 * Adds no members of its own and behaves exactly as TimeBase.
 */
package unnamed;

public class DefaultMediaCursorLoader extends TimeBase {
}
