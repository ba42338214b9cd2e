/*
 * Holds two values of one type, set together, with a null-safe field comparison, a hash combining
 * both fields and a Pair{first second} string form.
 */
package unnamed;

public class Pair2<T> {
    T first;
    T second;

    /**
     * True when both references are the same, including both null, or when a is non-null and
     * equals b.
     */
    private static boolean equalsNullSafe(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public void set(T first, T second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Pair3)) return false;

        Pair3 otherPair = (Pair3) obj;
        return equalsNullSafe(otherPair.first, first)
                && equalsNullSafe(otherPair.second, second);
    }

    @Override
    public int hashCode() {
        // Null fields count as 0, and the hashes are XORed, so swapping the fields gives the same
        // hash and two equal values give 0.
        int firstHash = (first == null) ? 0 : first.hashCode();
        int secondHash = (second == null) ? 0 : second.hashCode();
        return firstHash ^ secondHash;
    }


    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
