/*
 * Callback that receives the presentation time, duration, track format and MediaFormat of each
 * frame once it is ready.
 */
package unnamed;

import android.media.MediaFormat;

public interface FrameListener {
    void onFrameReady(long presentationTimeUs, long durationUs, androidx.media3.common.Format track, MediaFormat format);

}
