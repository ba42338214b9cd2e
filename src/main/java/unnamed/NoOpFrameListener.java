package unnamed;

public class NoOpFrameListener {
}
