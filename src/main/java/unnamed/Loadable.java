package unnamed;

/** A loadable. */
public interface Loadable {

  /** Performs the load. */
  void load();

}
