package unnamed;

public class LinearSpacingDecoration {
}
