package unnamed;

/** Posted when the permission an audio source needs is held (the source can be used at once). */
public class PermissionGrantedEvent {
    public final boolean granted;

    public PermissionGrantedEvent(boolean granted) {
        this.granted = granted;
    }
}
