/*
 * Reads a video codec's performance points and finds the highest frame rate, up to the requested
 * one, that some point covers at the given size. queryPerformance separates four outcomes: null
 * points, an empty list, no covered rate, or a found rate. check only forwards to it.
 */
package unnamed;

import android.media.MediaCodecInfo;

import java.util.List;

final class PerformanceQuery {

    private static boolean isSupported(List<MediaCodecInfo.VideoCapabilities.PerformancePoint> points, int width, int height, int fps) {
        MediaCodecInfo.VideoCapabilities.PerformancePoint target = PerfPointFactory.create(width, height, fps);
        for (MediaCodecInfo.VideoCapabilities.PerformancePoint point : points) {
            if (point != null && point.covers(target)) {
                return true;
            }
        }
        return false;
    }

    // Binary search for the highest frame rate that is still covered.
    private static int findMaxSupported(List<MediaCodecInfo.VideoCapabilities.PerformancePoint> points, int width, int height, int maxFps) {
        // A maximum below 1, or 1 fps not being covered, yields 0, which queryPerformance reports
        // as unsupported.
        if (maxFps < 1 || !isSupported(points, width, height, 1)) {
            return 0;
        }

        if (isSupported(points, width, height, maxFps)) {
            return maxFps;
        }

        int low = 1;
        int high = maxFps;
        int remaining = high - low;

        // low always holds a covered rate and high an uncovered one until they are adjacent; e.g.
        // max 60 with coverage up to 30 probes 30, 45, 37, 33 and 31, then returns 30.
        while (remaining > 1) {
            int pivot = remaining / 2 + low;
            if (isSupported(points, width, height, pivot)) {
                low = pivot;
            } else {
                high = pivot;
            }
            remaining = high - low;
        }

        return low;
    }

    static CapabilityResult queryPerformance(MediaCodecInfo.VideoCapabilities capabilities, int requestedWidth, int requestedHeight, int requestedFps) {
        List<MediaCodecInfo.VideoCapabilities.PerformancePoint> points = capabilities.getSupportedPerformancePoints();
        if (points == null) {
            return CapabilityResult.unavailable();
        }
        if (points.isEmpty()) {
            return CapabilityResult.empty();
        }

        int maxSupportedFps = findMaxSupported(points, requestedWidth, requestedHeight, requestedFps);
        if (maxSupportedFps < 1) {
            return CapabilityResult.unsupported();
        }
        return CapabilityResult.supported(maxSupportedFps);
    }

    static CapabilityResult check(MediaCodecInfo.VideoCapabilities capabilities, int width, int height, int fps) {
        return queryPerformance(capabilities, width, height, fps);
    }
}
