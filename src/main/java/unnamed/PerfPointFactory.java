package unnamed;

import android.media.MediaCodecInfo;

/** Makes the performance point of a size and frame rate (API 29). */
final class PerfPointFactory {
    private PerfPointFactory() {
    }

    static MediaCodecInfo.VideoCapabilities.PerformancePoint create(int width, int height, int fps) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, fps);
    }
}
