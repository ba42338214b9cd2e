package unnamed;

public class FitViewportSizer {
}
