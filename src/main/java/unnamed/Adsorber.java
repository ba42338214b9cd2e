package unnamed;

/**
 * Makes a dragged thumb stick to a point: within endDistance of the point a move is swallowed
 * until the finger has gone changeOnceSize past it, then the thumb follows again.
 */
public class Adsorber {
    private final float changeOnceSize;
    private final float endDistance;
    private float held;
    private boolean adsorbed;

    public Adsorber(int changeOnceSize, int endDistance) {
        this.changeOnceSize = changeOnceSize;
        this.endDistance = endDistance;
    }

    /**
     * @param diff     the finger's move since the last event
     * @param distance the thumb's distance from the nearest adsorb point
     * @return the move to apply to the thumb
     */
    public float computeOffset(float diff, float distance) {
        float next = distance + diff;
        if (Math.abs(next) <= endDistance) {
            held += diff;
            if (Math.abs(held) < changeOnceSize) {
                adsorbed = true;
                return -distance;
            }
            held = 0;
            adsorbed = false;
            return diff;
        }
        held = 0;
        adsorbed = false;
        return diff;
    }

    public boolean isAdsorbed() {
        return adsorbed;
    }
}
