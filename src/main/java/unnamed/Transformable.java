/*
 * Transforms a Bitmapper to a given width and height; getId identifies the transformation.
 */
package unnamed;

public interface Transformable<T> {

    Bitmapper<T> transform(Bitmapper<T> image, int w, int h);

    String getId();

}
