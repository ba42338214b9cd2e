package unnamed;

/**
 * Transforms a value of type {@code I} to a value of type {@code O}.
 *
 * @param <I> The type of the input.
 * @param <O> The type of the output.
 */
public interface Transformer<I, O> {

  /** Returns the transformation of the input. */
  O apply(I input);
}
