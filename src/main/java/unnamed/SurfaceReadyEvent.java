package unnamed;

/** The preview's surface is ready. */
public class SurfaceReadyEvent {
}
