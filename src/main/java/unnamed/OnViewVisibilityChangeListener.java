package unnamed;

/** Told when a list's visibility changes (MyRecyclerView takes one and keeps none: nothing calls it). */
public interface OnViewVisibilityChangeListener {
}
