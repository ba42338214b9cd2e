/*
 * Callback that receives an integer value when that value changes.
 */
package unnamed;

public interface ValueListener {
    void onValueChanged(int newValue);
}
