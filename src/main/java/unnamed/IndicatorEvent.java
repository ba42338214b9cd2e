package unnamed;

/** Posted when the recording indicator should show itself instead of opening the app. */
public class IndicatorEvent {
}
