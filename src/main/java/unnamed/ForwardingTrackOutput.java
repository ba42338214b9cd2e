/*
 * Wraps another TrackOutput and passes each call on unchanged, so a subclass can override one call
 * and keep the rest as they are.
 */
package unnamed;

public class ForwardingTrackOutput implements TrackOutput {
    private final TrackOutput delegate;

    public ForwardingTrackOutput(TrackOutput delegate) {
        this.delegate = delegate;
    }

    @Override
    public void seekTo(long val) {
        delegate.seekTo(val);
    }

    @Override
    public void setFormat(androidx.media3.common.a format) {
        delegate.setFormat(format);
    }
}
