package unnamed;

/** Told when the photos chosen in a collage photo grid change (the grid keeps none: nothing calls it). */
public interface OnPhotoChangedListener {
}
