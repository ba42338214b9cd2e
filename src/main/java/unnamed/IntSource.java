/*
 * Single-method interface that supplies an int value on demand.
 */
package unnamed;

public abstract interface IntSource {
    int getValue();
}
