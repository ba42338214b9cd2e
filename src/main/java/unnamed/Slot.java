/*
 * Mutable holder of an index, payload and flag, with chainable index setter.
 */
package unnamed;

public class Slot {
    public int index;
    public Object payload;
    public boolean flag;

    public Slot withIndex(int value) {
        this.index = value;
        return this;
    }
}
