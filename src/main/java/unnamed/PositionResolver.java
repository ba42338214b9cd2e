package unnamed;

/** Turns a position on the source's time into one on the playback's time at a playback rate. */
public class PositionResolver {
    private final long positionUs;
    private float rate = 1.0f;

    public PositionResolver(long positionUs) {
        this.positionUs = positionUs;
    }

    public PositionResolver withRate(float rate) {
        this.rate = rate;
        return this;
    }

    public long build() {
        if (positionUs < 0 || rate <= 0f) {
            return positionUs;
        }
        return (long) (positionUs / rate);
    }
}
