package unnamed;

/** Posted by AppInFrontListener when the whole app goes to the background. */
public class AppInBackgroundEvent {
}
