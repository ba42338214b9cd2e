package unnamed;

/** Base of the start screens (splash, language, guide) and of {@link BaseFragmentActivity}. */
public class ActivityBase extends HostActivity {
}
