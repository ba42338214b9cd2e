package unnamed;

public class TrackChildAdapter {
}
