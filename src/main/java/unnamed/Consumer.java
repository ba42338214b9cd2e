package unnamed;

/** Represents an operation that accepts a single input argument and returns no
 * result.
 *
 * <p>Its functional method is {@link #accept(Object)}.
 */
public interface Consumer<T> {

  /**
   * Performs this operation on the given argument.
   *
   * @param t the input argument
   */
  void accept(T t);
}
