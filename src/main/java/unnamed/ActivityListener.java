package unnamed;

/** Marker type of the activities that report their lifecycle (ViewIdActivity, LifecycleProvider). */
public interface ActivityListener {
}
