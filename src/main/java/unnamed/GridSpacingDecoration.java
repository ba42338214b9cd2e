package unnamed;

public class GridSpacingDecoration {
}
