package unnamed;

/** The header a DataSource makes for its paged list. */
public interface ItemHeader {
}
