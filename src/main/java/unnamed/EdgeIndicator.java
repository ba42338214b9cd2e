package unnamed;

public class EdgeIndicator {
}
