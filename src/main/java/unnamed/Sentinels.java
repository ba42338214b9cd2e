/*
 * Holds one shared FixedList whose single element is an anonymous Object.
 */
package unnamed;

public interface Sentinels {
    FixedList<Object> sentinel = FixedList.of(new Object() {});

    interface Placeholder {
    }
}
