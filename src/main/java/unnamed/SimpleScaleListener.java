/*
 * Declares an empty abstract class; it can only be extended.
 */
package unnamed;

public abstract class SimpleScaleListener {
}
