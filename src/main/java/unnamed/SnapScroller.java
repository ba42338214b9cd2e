package unnamed;

/**
 * Holds a ruler on a mark: a move that ends within snapDistance of the nearest mark stops on it
 * until the moves add up to releaseDistance, then it follows again.
 */
public class SnapScroller {
    private final int snapDistance;
    private final int releaseDistance;
    private float held;
    private boolean finished = true;

    public SnapScroller(int snapDistance, int releaseDistance) {
        this.snapDistance = snapDistance;
        this.releaseDistance = releaseDistance;
    }

    /**
     * @param velocity the move asked for
     * @param distance the distance from the current place to the nearest mark
     * @return the move to make
     */
    public float settle(float velocity, float distance) {
        float target = distance - velocity;
        if (Math.abs(target) <= snapDistance) {
            held += velocity;
            if (Math.abs(held) < releaseDistance) {
                finished = true;
                return -distance;
            }
        }
        held = 0;
        finished = false;
        return velocity;
    }

    public boolean isFinished() {
        return finished;
    }
}
