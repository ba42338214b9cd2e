package unnamed;

/** A screen shown while the recorder's floating controls stay hidden (ActivityTracker2 checks it). */
public interface FloatingActivity {
}
