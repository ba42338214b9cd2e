package unnamed;

public class ScreenViewportSizer {
}
