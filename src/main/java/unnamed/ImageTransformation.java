package unnamed;

/** A change the image loader applies to a loaded picture (ImageLoadOptions may name one). */
public interface ImageTransformation {
}
