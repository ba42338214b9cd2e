/*
 * Wraps a single mutable float in a public field that can be shared by reference.
 */
package unnamed;

public class ScalarValue {
    public float value;

    public ScalarValue(float value) {
        this.value = value;
    }
}
