/*
 * Checked exception carrying only a message string, with no cause or extra fields.
 */
package unnamed;

public class ValidationException3 extends Exception {

    public ValidationException3(String message) {
        super(message);
    }
}
