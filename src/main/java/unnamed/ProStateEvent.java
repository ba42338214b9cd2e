package unnamed;

/** The purchase state changed. */
public class ProStateEvent {
    public final boolean isPro;

    public ProStateEvent(boolean isPro) {
        this.isPro = isPro;
    }
}
