package unnamed;

/** A loaded image resource handed through the image loader's transformations. */
public interface Bitmapper<T> {
    T get();
}
