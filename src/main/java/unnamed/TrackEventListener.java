package unnamed;

public interface TrackEventListener {
}
