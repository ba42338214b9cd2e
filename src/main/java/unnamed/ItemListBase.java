package unnamed;

/** The view side of a presenter (P): what a fragment or activity implements for its presenter. */
public interface ItemListBase<P> {
}
