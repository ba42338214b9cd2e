package unnamed;

/**
 * The ad to show before a result screen has loaded.
 */
public class ResultAdLoadedEvent {
}
