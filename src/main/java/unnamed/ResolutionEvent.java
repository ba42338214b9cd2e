package unnamed;

/** The output resolution was chosen. */
public class ResolutionEvent {
    public final int resolution;

    public ResolutionEvent(int resolution) {
        this.resolution = resolution;
    }
}
