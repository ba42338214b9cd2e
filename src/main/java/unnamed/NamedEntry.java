/*
 * Exception type carrying only a message, a subtype of ProcessingException.
 */
package unnamed;

public class NamedEntry extends ProcessingException {
    public NamedEntry(String str) {
        super(str);
    }
}
