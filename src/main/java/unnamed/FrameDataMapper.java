/*
 * Turns a frame time request into frame data. When disabled it returns FrameData2.EMPTY, and when
 * a timeline item is set it returns that item's style. Otherwise it writes timing values into the
 * style of the track found at the request time, then copies them into a shared FrameData2, which
 * it clears when no track is found.
 */
package unnamed;

import android.content.Context;

public class FrameDataMapper extends Listener2<FrameTimeRequest, FrameData2> {
    /**
     * One static instance is reused by every mapper and every call, so each apply overwrites the
     * result that earlier callers still hold.
     */
    private static final FrameData2 emptyData = new FrameData2();
    private static final String tag = StringDecoder2.decode("", "");
    private final TrackTimeline displayConfig;
    private boolean enabled = true;
    private TextItem2 timeline;
    private final TrackRepository trackRepository;

    public FrameDataMapper(Context context) {
        this.displayConfig = TrackTimeline.getInstance(context);
        this.trackRepository = TrackRepository.getInstance(context);
    }

    @Override
    public FrameData2 apply(FrameTimeRequest frameTimeRequest) {
        if (!this.enabled) {
            return FrameData2.EMPTY;
        }
        TextItem2 trackInfo2;
        TextItem2 textItem2 = this.timeline;
        if (textItem2 != null) {
            return textItem2.getStyle();
        }
        trackInfo2 = this.trackRepository.findTrackAt(frameTimeRequest.timeUs);
        if (trackInfo2 != null) {
            trackInfo2.getStyle().setFrameTime(((float) frameTimeRequest.timeUs) / 1000000.0f);
            trackInfo2.getStyle().setElapsed(((float) (frameTimeRequest.timeUs - trackInfo2.getStartTime())) / 1000000.0f);
            // Progress is the elapsed share of the duration: start 2,000,000, time 3,000,000 and
            // duration 4,000,000 give 0.25. A zero duration yields a float infinity or NaN.
            trackInfo2.getStyle().setProgress(((float) (frameTimeRequest.timeUs - trackInfo2.getStartTime())) / ((float) trackInfo2.getDuration()));
            trackInfo2.getStyle().setOffset(((float) trackInfo2.getStartTime()) / 1000000.0f);
            trackInfo2.getStyle().setRemaining(((float) trackInfo2.getEndTime()) / 1000000.0f);
        }
        if (trackInfo2 != null) {
            emptyData.populate(trackInfo2.getStyle());
        } else {
            emptyData.clear();
        }
        return emptyData;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }
}
