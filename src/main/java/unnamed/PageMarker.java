package unnamed;

/** Marks a page that stands alone (a prompt or progress page) rather than a main screen. */
public interface PageMarker {
}
