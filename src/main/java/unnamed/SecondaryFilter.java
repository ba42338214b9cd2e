package unnamed;

/** The pass that places the clip in its frame; it keeps the clip's keyframes for the chain. */
public class SecondaryFilter extends GlFilter {
    private KeyframeSet keyframes;

    public void setParam(KeyframeSet keyframes) {
        this.keyframes = keyframes;
    }

    public KeyframeSet getParam() {
        return keyframes;
    }
}
