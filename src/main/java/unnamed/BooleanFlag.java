/*
 * Holds one mutable boolean flag that starts out set to true.
 */
package unnamed;

public class BooleanFlag {
    boolean enabled = true;
}
