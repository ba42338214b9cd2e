/*
 * Declares a typed conversion between two Bitmapper types, plus a string id.
 */
package unnamed;

public interface ResourceTransformation<I, O> {
    Bitmapper<O> transform(Bitmapper<I> input);

    String getId();
}
