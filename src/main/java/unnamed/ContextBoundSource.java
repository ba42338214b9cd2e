/*
 * Adapts the shared TrackTimeline obtained from a Context to SortOrder, forwarding its total
 * duration and per-index start times, and accepts only clips that fit within that total duration.
 */
package unnamed;

import android.content.Context;

public abstract class ContextBoundSource implements SortOrder {
    private TrackTimeline source;

    protected ContextBoundSource(Context context) {
        this.source = TrackTimeline.getInstance(context);
    }

    @Override
    public long getTotalDuration() {
        return this.source.getTotalDuration();
    }

    @Override
    public long getOffset(int i) {
        return this.source.getStartTime(i);
    }

    @Override
    public boolean isAccepted(ClipInfo clipInfo) {
        return ItemUtils.isWithinDuration(clipInfo, this.source.getTotalDuration());
    }
}
