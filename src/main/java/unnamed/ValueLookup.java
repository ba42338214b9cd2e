/*
 * Returns a string for an int and a session id, and says whether it is dynamic.
 */
package unnamed;

public interface ValueLookup {

    String lookupString(int i, long sessionId);

    boolean isDynamic();
}
