package unnamed;

public class SpaceItemDecoration {
}
