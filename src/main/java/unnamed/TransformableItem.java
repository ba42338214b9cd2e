package unnamed;

/** An item whose matrix can be set from outside; applyMatrix brings its placement up to date. */
public interface TransformableItem {
    void applyMatrix();
}
