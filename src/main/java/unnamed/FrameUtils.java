package unnamed;

import com.milelia.screenrecorder.player.FrameData;
import com.milelia.screenrecorder.player.LibUtils2;
import com.milelia.screenrecorder.player.VideoData;

public final class FrameUtils {

    /** The time of the player's frame, or null when there is none. */
    public static FrameTimeRequest toTimeRequest(FrameData frameData) {
        return frameData == null ? null : new FrameTimeRequest(frameData.getTimestamp());
    }

    /** How far the frame is into the transition from its first clip to its second, 0..1 (0 when none). */
    public static float getFrameState(FrameData frameData) {
        if (frameData == null || frameData.getSecondSurfaceHolder() == null) {
            return 0f;
        }
        LibUtils2 first = frameData.getFirstSurfaceHolder();
        Object data = first != null ? first.getData() : null;
        if (data instanceof VideoData) {
            return Math.max(0f, Math.min(1f, ((VideoData) data).progress(frameData.getTimestamp())));
        }
        return 0f;
    }

    public static ImageSource sampleFrame(ImageSource source, int index, int expectedHeight) {
        ImageSource frame = source.copy();
        
        return frame.range(0, index);
    }
}
