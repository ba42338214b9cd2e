/*
 * Declares a source of T values that accepts an observer of T or any supertype.
 */
package unnamed;

public interface Source<T> {

    void subscribe(SourceObserver<? super T> observer);

}
