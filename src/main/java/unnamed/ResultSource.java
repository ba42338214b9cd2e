/*
 * Interface that adds nothing to DataFetcher and fixes its type argument to Bitmapper<E>.
 */
package unnamed;

public interface ResultSource<E> extends DataFetcher<Bitmapper<E>> {
}
