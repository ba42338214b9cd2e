/*
 * Singleton comparator that sorts Comparables in descending natural order by calling
 * right.compareTo(left). left goes through Assertions.checkNotNull first, and identical references
 * return 0 without calling compareTo. reverse2 returns KeyComparator.natural().
 */
package unnamed;

import java.io.Serializable;

@SuppressWarnings({"rawtypes", "unchecked"})
final class ReverseNaturalOrdering extends KeyComparator<Comparable<?>> implements Serializable {

    static final ReverseNaturalOrdering INSTANCE = new ReverseNaturalOrdering();

    private ReverseNaturalOrdering() {
    }

    @Override
    public <S extends Comparable<?>> KeyComparator<S> reverse2() {
        return KeyComparator.natural();
    }

    @Override
    public int compare(Comparable<?> left, Comparable<?> right) {
        Assertions.checkNotNull(left);
        if (left == right) {
            return 0;
        } else {
            return ((Comparable) right).compareTo(left);
        }
    }

    @Override
    public String toString() {
        return "Ordering.natural().reverse()";
    }

}
