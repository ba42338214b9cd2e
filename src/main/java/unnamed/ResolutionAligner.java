package unnamed;

public class ResolutionAligner {
}
