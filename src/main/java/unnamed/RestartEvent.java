package unnamed;

/** Posted to the image editor to drop its session and start again. */
public class RestartEvent {
}
