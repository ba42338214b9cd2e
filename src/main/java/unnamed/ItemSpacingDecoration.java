package unnamed;

public class ItemSpacingDecoration {
}
