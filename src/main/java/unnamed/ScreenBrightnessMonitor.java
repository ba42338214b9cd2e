/*
 * Detects a screen that stays fully black by reading small regions of the current OpenGL ES
 * framebuffer and averaging their luma, so it must run on a thread with a current GL context.
 * update is the entry point, called repeatedly with the surface size; 10 seconds after the last
 * recorded activity it opens a sampling phase. The first sample of a phase reads a one-pixel
 * column through the middle with checkTopRowDark and ends the phase unless that column is black;
 * further samples read a 32x32 window with sampleAndCheckDark at shrinking intervals. The dark
 * result flips only after requiredStreak consecutive black samples, and every change is logged and
 * passed to the StateListener.
 */
package unnamed;

import android.graphics.Point;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ScreenBrightnessMonitor {
    /**
     * Prefix for the state line written by logState.
     */
    private static final String TAG = StringDecoder2.a("", "");

    // 检测状态
    private int darkStreak = 0;
    /**
     * Overwritten with maxFrames by every sampleAndCheckDark that gets past the size check, so it
     * then lies in 1..8; reset restores 3.
     */
    private int requiredStreak = 3; // 连续黑屏次数要求
    /**
     * Most samples per phase; recomputed from the screen diagonal by sampleAndCheckDark and
     * clamped to 1..8.
     */
    private int maxFrames = 4;
    /**
     * Advanced modulo loopStep (3 to 5) on every windowed read, so consecutive samples read
     * different windows; resetCounters sets it back to 0.
     */
    private int sampleCycle = 0; // 采样周期，0-4循环

    // 缓冲区
    private ByteBuffer pixelBuffer;
    /**
     * Raw RGBA bytes from glReadPixels; shared by both check methods and replaced with a larger
     * direct buffer whenever a read needs more bytes than it holds.
     */
    private ByteBuffer readBuffer;
    /**
     * Pixels actually copied into pixelBuffer by the last windowed sample; averageBrightness
     * divides by it.
     */
    private int sampleCount;
    /**
     * Makes init a no-op after it has succeeded once; reset clears it.
     */
    private boolean initialized = false;

    // 屏幕状态跟踪
    private long lastActivityTime = 0;
    /**
     * Time of the last sample; set to 0 on entering a phase so the first sample runs on that same
     * tick.
     */
    private long lastSampleTime = 0;
    /**
     * Samples taken in the current phase; 0 marks the next one as first, which triggers the column
     * check.
     */
    private int sampleTotal = 0;
    /**
     * True while a sampling phase is open.
     */
    private boolean sleeping = false;
    /**
     * Last state reported to the listener; notifications fire only when a new result differs from
     * it.
     */
    private boolean lastResult = false;

    // 采样间隔：初始5秒，黑屏时减少到1秒（最小值）
    private long sampleInterval = 5000;

    /**
     * Milliseconds spent reading pixels, cleared before each sample; it only appears in the log
     * line.
     */
    private long totalCostMillis = 0;

    /**
     * Stamped with the current time by every update call that passes the end-time check.
     */
    private long lastTouchTime = 0;

    // 状态监听器
    private StateListener listener;

    /**
     * End time in seconds from RecorderSettings; a negative value disables the cutoff in update.
     */
    private long timeoutSeconds = -1;

    // 屏幕分辨率缓存，用于检测分辨率变化
    private int lastWidth = 0;
    /**
     * 0 means no size seen yet, so the first sample never clears the counters.
     */
    private int lastHeight = 0;
    
    // 亮度值和有效性标记
    private float lastBrightness = -1;
    /**
     * True only when the last check finished its read without GL error, overrun or exception;
     * update pairs it with lastBrightness to end a phase early.
     */
    private boolean valid = false;
    
    // 状态栏和导航条高度缓存，避免重复调用 DisplayUtils 方法
    private int statusBarHeight = -1;
    /**
     * -1 means not fetched yet; a failed lookup caches 0 until reset.
     */
    private int navBarHeight = -1;

    /**
     * Called synchronously from update's thread, once per change of the dark state.
     */
    public interface StateListener {
        void onStateChanged(boolean dark); // 当黑屏/非黑屏状态变化时触发; true=黑屏 false=非黑
    }

    /**
     * Start time and end time are captured here, so the cutoff counts from construction and reset
     * does not restart it.
     */
    public ScreenBrightnessMonitor() {
        timeoutSeconds = RecorderSettings.getInstance().getEndTime(); // 秒
        startTime = System.currentTimeMillis();
        init();
    }

    private long startTime;

    /**
     * 计算缓冲区中前 count 个 RGBA 像素的平均亮度
     **/
    private float averageBrightness(ByteBuffer buf, int count) {
        // Absolute get(index) reads make the buffer's position irrelevant; only RGB bytes are read
        // and alpha is ignored.
        float avg = 0f;
        if (buf != null && count > 0) {
            buf.rewind();
            int sum = 0;
            for (int i = 0; i < count; i++) {
                int idx = i * 4;
                // A pixel whose blue byte would lie at or past capacity ends the loop; the sum is
                // still divided by the full count.
                if (idx + 2 >= buf.capacity()) break;
                int r = buf.get(idx) & 0xFF;     // Red
                int g = buf.get(idx + 1) & 0xFF; // Green
                int b = buf.get(idx + 2) & 0xFF; // Blue
                // Weights 77 + 150 + 29 = 256, so white (255,255,255) maps to 255; very dark
                // pixels also reach 0, e.g. (1,0,0) gives 77 >> 8 = 0, so a 0 average means every
                // sampled pixel had luma 0.
                int y = (r * 77 + g * 150 + b * 29) >> 8;
                sum += y;
            }
            avg = count > 0 ? (float) sum / (float) count : 0f;
        }
        return avg;
    }

    /**
     * 采样检测方法
     * 根据采样区域对角线长度决定采样点数量
     * 使用单次glReadPixels读取整个采样区域，然后从缓冲区中提取沿对角线的像素
     */
    private boolean sampleAndCheckDark(int width, int height) {
        // Start of the per-sample timing checked against the 30 ms limit below.
        long t0 = System.currentTimeMillis();
        // A zero or negative size marks the reading invalid and leaves the counters alone.
        if (width <= 0 || height <= 0) return valid = false;

        // 检测分辨率是否变化，如果变化则重置计数器
        if (lastWidth > 0 && lastHeight > 0 && (lastWidth != width || lastHeight != height)) {
            // A size change clears darkStreak and sampleCycle, so a streak never spans two
            // resolutions.
            resetCounters();
        }
        lastWidth = width;
        lastHeight = height;
        
        // 固定对角线起止点
        int margin = (int) (40 * 288.0f / 160.0f);
        // The margin evaluates to 72 px; the line runs from (72, h/4) to (w-72, 3h/4), e.g.
        // 1080x1920 gives (72,480) to (1008,1440) and a length of about 1340.
        int diagonalStartX = margin;
        int diagonalStartY = height / 4;

        int diagonalEndX = width - margin;
        int diagonalEndY = height * 3 / 4;
        
        // 计算固定的对角线
        int diagonalLength = (int) Math.sqrt((diagonalEndX - diagonalStartX) * (diagonalEndX - diagonalStartX) + 
                                             (diagonalEndY - diagonalStartY) * (diagonalEndY - diagonalStartY));
        
        // Any exception during reading lands in the catch and yields an invalid, non-dark result.
        try {
            // 1. 根据采样区域对角线长度计算采样点数量
            int minCaptureSize = Math.min(width, 32); // 不超过屏幕
            // The window is 32x32, or smaller on a screen narrower or shorter than 32 px.
            int minCaptureHeight = Math.min(height, 32);
            
            // 采样点数量为采样区域对角线长度的ceil值加2
            double captureDiagonalLength = Math.sqrt(minCaptureSize * minCaptureSize + minCaptureHeight * minCaptureHeight);
            // For a full window: ceil(sqrt(32*32 + 32*32)) + 2 = ceil(45.25) + 2 = 48 samples,
            // needing 192 bytes, so the 80-byte buffer from init is replaced on the first call.
            int sampleCount = (int) Math.ceil(captureDiagonalLength) + 2;
            int pixelBufferSize = 4 * sampleCount;
            
            // 2. 初始化像素缓冲区，大小为采样点数量
            if (pixelBuffer == null || pixelBuffer.capacity() < pixelBufferSize) {
                pixelBuffer = ByteBuffer.allocateDirect(pixelBufferSize);
                pixelBuffer.order(ByteOrder.nativeOrder());
                this.sampleCount = sampleCount;
            } else {
                this.sampleCount = sampleCount;
            }
            
            // One frame per 10 px of diagonal beyond the window diagonal, plus one, clamped to
            // 1..8; 1080x1920 gives ceil((1340 - 45.25) / 10) + 1 = 131, clamped to 8, while
            // 100x100 gives a 66 px diagonal and ceil(2.075) + 1 = 4.
            maxFrames = Math.min(Math.max(1, (int) Math.ceil((diagonalLength - captureDiagonalLength) / 10) + 1), 8);
            // Tying the streak to maxFrames means a phase reports dark only if every one of its
            // samples is black.
            requiredStreak = maxFrames;

            // 3. 分配或复用读取缓冲区
            int requiredReadSize = minCaptureSize * minCaptureHeight * 4; // RGBA
            // 32 * 32 * 4 = 4096 bytes, the same size init preallocates, so a full window reuses
            // that buffer.
            if (readBuffer == null || readBuffer.capacity() < requiredReadSize) {
                readBuffer = ByteBuffer.allocateDirect(requiredReadSize);
                readBuffer.order(ByteOrder.nativeOrder());
            }
            
            // 4. 计算需要读取的区域，区域大小限制在屏幕分辨率以内
            int readWidth = minCaptureSize;
            int readHeight = minCaptureHeight;

            // 如果屏幕比采样区域小，直接读取整个屏幕
            int readLeft = 0;
            int readTop = 0;
            // Larger than the window in either dimension: the window walks across the screen over
            // several samples.
            if (width > readWidth || height > readHeight) {
                // 屏幕比采样区域大，需要循环采集
                // 根据屏幕最大边长计算循环步数（3到5）
                int screenMax = Math.max(width, height);
                // ceil(longest side / 32), clamped to 3..5; a 1920 px side gives 60, clamped to 5.
                int loopStep = (int) Math.ceil((double) screenMax / 32);
                loopStep = Math.min(loopStep, 5);
                loopStep = Math.max(loopStep, 3);

                // Progress steps through 0, 1/loopStep, ..., moving the window from the origin
                // corner toward the opposite corner; e.g. 1080x1920 at cycle 2 of 5 gives 0.4 and
                // a window at (419, 755).
                double stepProgress = 1.0 * sampleCycle / loopStep; // 0到1之间的进度
                int maxReadLeft = Math.max(0, width - readWidth);
                int maxReadTop = Math.max(0, height - readHeight);
                
                // 循环步数为1时直接取中间位置
                if (loopStep == 1) {
                    readLeft = maxReadLeft / 2;
                    readTop = maxReadTop / 2;
                } else {
                    readLeft = (int) (maxReadLeft * stepProgress);
                    readTop = (int) (maxReadTop * stepProgress);
                }
                
                // 确保读取区域不超出边界
                readLeft = Math.max(0, Math.min(readLeft, maxReadLeft));
                // Keeps the window inside the framebuffer whatever the progress value.
                readTop = Math.max(0, Math.min(readTop, maxReadTop));

                sampleCycle = (sampleCycle + 1) % loopStep;
            } else {
                // 屏幕小于采样区域，读取整个屏幕
                readWidth = width;
                // The whole screen fits inside the window, so it is read in full from the origin.
                readHeight = height;
                readLeft = 0;
                readTop = 0;
            }
            
            // 5. 用单次glReadPixels读取整个采样区域
            readBuffer.rewind();
            // Writes readWidth x readHeight RGBA bytes row by row from position 0; glReadPixels
            // measures y from the framebuffer's lower-left origin.
            GLES20.glReadPixels(readLeft, readTop, readWidth, readHeight, 
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, readBuffer);
            // A GL error here returns false without changing valid, which keeps the value from the
            // previous reading.
            if (GLES20.glGetError() != GLES20.GL_NO_ERROR) return false;

            // 6. 从读取缓冲区中提取沿对角线的像素
            pixelBuffer.rewind();
            // Exclusive right and bottom edges of the window, used for clipping the diagonal.
            int readRight = readLeft + readWidth;
            int readBottom = readTop + readHeight;
            
            // 对角线方向向量（未归一化，参数t在0到1之间对应起点到终点）
            double dirX = diagonalEndX - diagonalStartX;
            // Direction vector; t = 0 is the line's start and t = 1 its end.
            double dirY = diagonalEndY - diagonalStartY;
            
            // 计算采样区域边界在对角线方向上的投影
            double tMin = 0.0, tMax = 1.0;
            
            // Slab clipping: each axis narrows [tMin, tMax] to the t values where the line lies
            // between that axis's window edges; a zero component skips its axis.
            if (dirX != 0) {
                double t0x = (readLeft - diagonalStartX) / dirX;
                double t1x = (readRight - diagonalStartX) / dirX;
                tMin = Math.max(tMin, Math.min(t0x, t1x));
                tMax = Math.min(tMax, Math.max(t0x, t1x));
            }
            
            if (dirY != 0) {
                double t0y = (readTop - diagonalStartY) / dirY;
                double t1y = (readBottom - diagonalStartY) / dirY;
                tMin = Math.max(tMin, Math.min(t0y, t1y));
                tMax = Math.min(tMax, Math.max(t0y, t1y));
            }
            
            // 计算有效参数范围
            double effectiveT0 = Math.max(0.0, Math.min(1.0, tMin));
            // With the 1080x1920 window at (419,755): x gives t 0.371..0.405 and y gives
            // 0.286..0.320, so tMin 0.371 exceeds tMax 0.320, the range is negative and the
            // fallback branch samples the window's own diagonal.
            double effectiveT1 = Math.max(0.0, Math.min(1.0, tMax));
            
            // 优先采集中心点，然后采集对角线方向的点
            int centerX = width / 2;
            // Screen centre in window-local coordinates; it is taken first only when the current
            // window covers it.
            int centerY = height / 2;
            int centerBufX = centerX - readLeft;
            int centerBufY = centerY - readTop;
            
            // 计算实际可以采集的点数
            int sampledCount = 0;
            // Target is the local count computed above, 48 for a full window.
            int targetSamplesN = sampleCount;

            // 首先采集中心点
            if (centerBufX >= 0 && centerBufX < readWidth && centerBufY >= 0 && centerBufY < readHeight) {
                // Row-major byte offset: (row * readWidth + column) * 4, then four relative gets
                // copy R, G, B, A.
                int srcIndex = (centerBufY * readWidth + centerBufX) * 4;
                if (srcIndex + 3 < readBuffer.capacity()) {
                    readBuffer.position(srcIndex);
                    pixelBuffer.put(readBuffer.get()); // R
                    pixelBuffer.put(readBuffer.get()); // G
                    pixelBuffer.put(readBuffer.get()); // B
                    pixelBuffer.put(readBuffer.get()); // A
                    sampledCount++;
                }
            }
            
            // 对角线在采样区域内的有效参数范围
            double effectiveRange = effectiveT1 - effectiveT0;
            
            // 沿对角线方向采样剩余的点
            if (effectiveRange > 0 && sampledCount < targetSamplesN) {
                // 还需要采集的点数
                int remainingSamples = targetSamplesN - sampledCount;
                
                // 计算相邻采样点的参数间隔
                double intermediateRange = effectiveRange;
                // Dividing by n - 1 puts the first point at effectiveT0 and the last at
                // effectiveT1; with one remaining point Math.max(1, 0) avoids dividing by zero.
                int intermediateCount = remainingSamples - 1;
                double stepT = intermediateRange / Math.max(1, intermediateCount);
                
                for (int i = 0; i < remainingSamples && sampledCount < targetSamplesN; i++) {
                    double t = effectiveT0 + (i * stepT);
                    
                    // 确保最后一个点精确落在结束边界上
                    if (i == remainingSamples - 1) {
                        // Forces the last point onto the end boundary regardless of floating-point
                        // rounding in i * stepT.
                        t = effectiveT1;
                    }
                    
                    // 用t和方向向量计算采样点位置
                    int x = (int) (diagonalStartX + t * dirX);
                    // Truncation to int can place points just outside the window; those are
                    // skipped, so fewer than the target may be collected.
                    int y = (int) (diagonalStartY + t * dirY);
                    
                    // 读取缓冲区中对应位置的坐标
                    int bufX = x - readLeft;
                    int bufY = y - readTop;
                    
                    // 确保坐标在读取缓冲区范围内
                    if (bufX >= 0 && bufX < readWidth && bufY >= 0 && bufY < readHeight) {
                        int srcIndex = (bufY * readWidth + bufX) * 4;
                        if (srcIndex + 3 < readBuffer.capacity()) {
                            readBuffer.position(srcIndex);
                            pixelBuffer.put(readBuffer.get()); // R
                            pixelBuffer.put(readBuffer.get()); // G
                            pixelBuffer.put(readBuffer.get()); // B
                            pixelBuffer.put(readBuffer.get()); // A
                            sampledCount++;
                        }
                    }
                }
            } else if (sampledCount < targetSamplesN) {
                // 对角线不经过采样区域时，沿采样区域自身的对角线采点
                int samplesToTake = (int) captureDiagonalLength;
                // Steps t = i / 45 for a full window, giving points along the window's own main
                // diagonal, e.g. i = 9 gives (6,6); at most 45 points are taken here.
                for (int i = 0; i < samplesToTake && sampledCount < targetSamplesN; i++) {
                    double t = (double) i / samplesToTake;
                    
                    // 在读取缓冲区中均匀采集点
                    int bufX = (int) (readWidth * t);
                    int bufY = (int) (readHeight * t);
                    
                    // 确保坐标在有效范围内
                    if (bufX >= 0 && bufX < readWidth && bufY >= 0 && bufY < readHeight) {
                        int srcIndex = (bufY * readWidth + bufX) * 4;
                        if (srcIndex + 3 < readBuffer.capacity()) {
                            readBuffer.position(srcIndex);
                            pixelBuffer.put(readBuffer.get()); // R
                            pixelBuffer.put(readBuffer.get()); // G
                            pixelBuffer.put(readBuffer.get()); // B
                            pixelBuffer.put(readBuffer.get()); // A
                            sampledCount++;
                        }
                    }
                }
            }
            // Stores the real number of pixels copied so the average divides by that, not by the
            // target.
            this.sampleCount = sampledCount;
            
            // No pixel copied means no reading; the streak stays unchanged.
            if (sampledCount == 0) return valid = false;
            
            // 记录耗时
            long elapsed = System.currentTimeMillis() - t0;
            totalCostMillis += elapsed;
            // A sample taking over 30 ms is discarded as invalid before it can change darkStreak.
            if (elapsed > 30) {
                return valid = false;
            }
            
            // 检查OpenGL错误
            if (GLES20.glGetError() != GLES20.GL_NO_ERROR) return valid = false;

            // 保存亮度值和有效性
            lastBrightness = averageBrightness(pixelBuffer, this.sampleCount);
            // Set before the dark decision so update can use it on this same tick.
            valid = true;

            // 判定黑屏
            if (lastBrightness <= 0) darkStreak++;
            else darkStreak = 0;

            // Zero averages raise darkStreak and any brighter one resets it; with requiredStreak
            // 4, the fourth consecutive black sample is the first to return true.
            boolean blackNow = darkStreak >= requiredStreak;
            System.currentTimeMillis();
            return blackNow;
        } catch (Exception e) {
            return valid = false;
        }
    }

    /**
     * 检测屏幕中间一列（状态栏下方到导航条上方）的亮度
     * 全黑时返回 true；横屏且显示区域宽度小于实际宽度时不扣除状态栏和导航条
     */
    private boolean checkTopRowDark(int width, int height) {
        long t0 = System.currentTimeMillis();
        // A zero or negative size marks the reading invalid.
        if (width <= 0 || height <= 0) return valid = false;
        
        try {
            // 读取中间一列的亮度（从状态栏下方开始，到导航条上方结束）
            int topY;
            int readHeight;
            int readWidth = 1;
            // A one-pixel-wide column at the horizontal middle.
            int readLeft = width / 2;  // 从中间位置开始

            // 获取并缓存状态栏和导航条高度，避免重复调用 DisplayUtils 方法
            int sbH = getStatusBarHeight();
            // Bar heights come from the cache, so the DisplayUtils lookups run at most once until
            // reset.
            int nbH = getNavBarHeight();

            int effectiveHeight = height;
            // In landscape, a usable display narrower than the real one drops the status-bar
            // offset and reads the full height; otherwise both bar heights are removed.
            if (height < width) {
                Point disp = DisplayUtils.getDisplaySize(AppContext.getContext());
                Point pt = DisplayUtils.getRealDisplaySize(AppContext.getContext());
                if (disp.x < pt.x) {
                    sbH = 0;
                } else {
                    int displayHeight = disp.y;
                    int realHeight = pt.y;
                    effectiveHeight = height - sbH - nbH;
                }
            } else {
                effectiveHeight = height - sbH - nbH;
            }
            // Rows skipped at the y origin, equal to the status-bar height unless cleared above.
            topY = sbH;
            
            // E.g. portrait 1080x2400 with bars of 80 and 120 reads 2200 rows, needing 8800 bytes,
            // so the 4096-byte readBuffer is replaced.
            readHeight = effectiveHeight; // 从状态栏下方到导航条上方
            // 确保读取的高度有效（至少为1像素）
            if (readHeight <= 0) return valid = false;

            // 分配或复用读取缓冲区
            int requiredSize = readWidth * readHeight * 4; // RGBA
            if (readBuffer == null || readBuffer.capacity() < requiredSize) {
                readBuffer = ByteBuffer.allocateDirect(requiredSize);
                readBuffer.order(ByteOrder.nativeOrder());
            }

            // 读取中间一列的像素数据
            readBuffer.rewind();
            GLES20.glReadPixels(readLeft, topY, readWidth, readHeight, 
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, readBuffer);
            
            // 检查OpenGL错误
            if (GLES20.glGetError() != GLES20.GL_NO_ERROR) return valid = false;
            
            // 计算耗时，并累加到总耗时中
            long elapsed = System.currentTimeMillis() - t0;
            // Elapsed time covers the read and the bar lookups; over 30 ms discards the reading.
            totalCostMillis += elapsed;
            if (elapsed > 30) {
                return valid = false;
            }
            
            // 计算中间一列的平均亮度
            float topRowBrightness = averageBrightness(readBuffer, readHeight);
            
            // 更新全局亮度值和有效性
            lastBrightness = topRowBrightness;
            // One pixel per row, so the row count is the pixel count for the average.
            valid = true;
            
            // 判定：亮度 <= 0 表示全黑
            boolean dark = topRowBrightness <= 0;
            if (dark) {
                Logger6.debug(StringDecoder2
                        .a("", "") +
                        topRowBrightness + StringDecoder2.a("", "") + elapsed + StringDecoder2.a("", ""));
            }
            // A single reading decides, with no streak; update uses it only as the gate for the
            // first sample of a phase.
            return dark;
        } catch (Exception e) {
            // Failures are logged and treated as not dark.
            Logger6.error(StringDecoder2.a("", ""), e);
            return valid = false;
        }
    }

    private int getNavBarHeight() {
        // 获取并缓存导航条高度，避免重复调用 DisplayUtils 方法
        if (navBarHeight == -1) {
            // A lookup failure caches 0, so it is not retried until reset.
            try {
                navBarHeight = DisplayUtils.getNavigationBarHeight(AppContext.getContext());
            } catch (Exception e) {
                navBarHeight = 0; // 出错时使用默认值0
            }
        }
        return navBarHeight;
    }

    private int getStatusBarHeight() {
        // 获取并缓存状态栏高度，避免重复调用 DisplayUtils 方法
        if (statusBarHeight == -1) {
            // Same caching rule as the navigation bar height.
            try {
                statusBarHeight = DisplayUtils.getStatusBarHeight(AppContext.getContext().getResources());
            } catch (Exception e) {
                statusBarHeight = 0; // 出错时使用默认值0
            }
        }
        return statusBarHeight;
    }

    private void logState(boolean dark){
        // Exceptions while building the log line are swallowed so notifyState still reaches the
        // listener.
        try {
            Logger6.debug(TAG + StringDecoder2.a("", "") + (dark ?
                    StringDecoder2
                            .a("", "") : StringDecoder2.a("", "")) + StringDecoder2.a("", "") + lastBrightness +
                    StringDecoder2.a("", "") + darkStreak +
                    StringDecoder2.a("", "") + sampleTotal +
                    StringDecoder2.a("", "") + totalCostMillis +
                    StringDecoder2.a("", "") + lastWidth +
                    StringDecoder2.a("", "") + lastHeight);
        } catch (Exception ignore) {}
    }

    private void notifyState(boolean dark) {
        // Logs first, then notifies the listener if one is set.
        logState(dark);
        if (listener != null) listener.onStateChanged(dark);
    }

    /**
     * 定期滴答，检查采样（采样频率控制）
     */
    public void update(int width, int height) {
        long currentTime = System.currentTimeMillis();
        
        // 检查是否超过结束时间，如果超过则停止更新
        if (timeoutSeconds >= 0) {
            // Seconds to milliseconds, e.g. 60 stops all sampling once 60000 ms have passed since
            // construction.
            long elapsedMillis = currentTime - startTime;
            if (elapsedMillis > timeoutSeconds * 1000) {
                return; // 超过结束时间，不再采样
            }
        }
        
        lastTouchTime = currentTime;
        // The first call seeds the activity time, so the 10 s wait starts at the first update.
        if (lastActivityTime == 0) {
            lastActivityTime = currentTime;
        }

        // 距上次活动满10秒后进入采样状态
        if (!sleeping && (currentTime - lastActivityTime) >= 10000) {
            // On entering a phase a previously reported dark state is first reported as not dark,
            // so each phase starts from lastResult false.
            boolean old = lastResult;
            sleeping = true;
            sampleTotal = 0;
            lastSampleTime = 0; // 重置采样时间，确保进入采样状态后立即采样一次
            darkStreak = 0; // 重置darkStreak为0
            sampleInterval = 5000;
            if (old) {
                lastResult = false;
                notifyState(false);
            }
        }

        // 只有在采样间隔到达时才进行采样
        if (sleeping && (currentTime - lastSampleTime) >= sampleInterval) {
            // lastSampleTime was cleared on entry, so the first sample of a phase runs on the same
            // tick.
            boolean firstSample = sampleTotal == 0;
            // 每次采集开始清零耗时
            totalCostMillis = 0;
            // 首次检测时，先检查中间一列的亮度
            if (firstSample) {
                // A column that is not black, or a failed read, closes the phase and restarts the
                // 10 s wait without sampling the window.
                boolean shouldAlwaysOn = checkTopRowDark(width, height);
                if (!shouldAlwaysOn) {
                    // 中间一列不是全黑（或检测失败），退出sleeping状态
                    sleeping = false;
                    lastActivityTime = currentTime;
                    darkStreak = 0;
                    return;
                }
            }
            
            // Runs on the same tick after a black column, so the first sample of a phase performs
            // two reads.
            boolean blackNow = sampleAndCheckDark(width, height);
            // The listener hears only transitions, not every sample.
            if (blackNow != lastResult) {
                lastResult = blackNow;
                notifyState(blackNow);
            }
            lastSampleTime = currentTime;
            sampleTotal++; // 无论检测到什么结果都增加采样次数

            // 退出规则：
            // 1. 判定为黑屏或检测到有效亮度 > 0，退出
            // 2. 采样次数达到 maxFrames，退出
            // 3. 连续黑屏次数少于采样次数，退出
            boolean hasValidBrightness = valid && lastBrightness > 0;
            
            // 根据检测结果调整采样间隔
            if (darkStreak > 0) {
                // Each sample with a positive streak cuts the interval by 1000 ms: 5000, 4000,
                // 3000, 2000, then 1000; an invalid sample leaves the streak and so keeps
                // shrinking it.
                sampleInterval = Math.max(1000, sampleInterval - 1000);
            } else {
                // A reset streak restores the 5 s interval.
                sampleInterval = 5000;
            }

            boolean shouldExit = false;
            
            // 退出规则1：检测到黑屏或亮度 > 0
            if (blackNow || hasValidBrightness) {
                // A dark verdict or any valid non-zero brightness ends the phase.
                shouldExit = true;
            }
            
            // 退出规则2：采样次数足够
            if (sampleTotal >= maxFrames) {
                // The phase ends once it has used its frame budget.
                shouldExit = true;
            }

            // 退出规则3：连续黑屏次数少于采样次数
            if (shouldExit || (requiredStreak - sampleTotal) < (requiredStreak - darkStreak)){
                // The condition reduces to darkStreak < sampleTotal; darkStreak starts each phase
                // at 0, so any sample that failed to extend the streak, such as an invalid one,
                // ends the phase, e.g. two samples with a streak of 1.
                sleeping = false;
                // Closing a phase restarts the 10 s wait before the next one.
                lastActivityTime = currentTime; // 更新最后活动时间
            }

        }
    }

    public void init() {
        // Running again is a no-op; a failed allocation leaves initialized false so a later call
        // can retry.
        if (initialized) return;
        try {
            // 预分配像素缓冲区
            if (pixelBuffer == null) {
                // 80 bytes holds 20 RGBA pixels; sampleAndCheckDark replaces it with a larger
                // buffer when needed.
                pixelBuffer = ByteBuffer.allocateDirect(80);
                pixelBuffer.order(ByteOrder.nativeOrder());
            }
            
            // 预分配读取缓冲区
            if (readBuffer == null) {
                // 4096 bytes matches one full 32x32 RGBA window.
                readBuffer = ByteBuffer.allocateDirect(4096);
                readBuffer.order(ByteOrder.nativeOrder());
            }
            
            initialized = true;
        } catch (Exception ignore) {
        }
    }

    /**
     * 重置监视器状态和所有缓冲区
     */
    public void reset() {
        // 清空缓冲区，下次采样时会根据实际分辨率重新分配
        pixelBuffer = null;
        // Both check methods reallocate null buffers, so sampling works after reset without
        // calling init.
        readBuffer = null;
        sampleCount = 0;
        initialized = false;
        
        // 清除状态
        listener = null;
        // The listener is also dropped, so setListener must be called again to receive changes;
        // start time and end time are kept.
        lastActivityTime = 0;
        lastSampleTime = 0;
        sampleTotal = 0;
        sleeping = false;
        lastResult = false;
        sampleInterval = 5000;
        requiredStreak = 3;
        maxFrames = 4;
        lastTouchTime = 0;
        
        // 重置亮度值和有效性
        lastBrightness = -1;
        valid = false;
        
        // 清除分辨率缓存
        lastWidth = 0;
        lastHeight = 0;
        
        // 清除状态栏和导航条高度缓存，下次使用时重新获取
        statusBarHeight = -1;
        navBarHeight = -1;

        // 清除计数器
        resetCounters();
    }
    
    /**
     * 仅重置黑屏计数器和采样周期，不影响分辨率和缓冲区
     * 在分辨率变化时调用
     */
    public void resetCounters() {
        // Clears only the streak and window cycle; sizes, buffers and phase state are kept.
        darkStreak = 0;
        sampleCycle = 0;
    }

    public void setListener(StateListener l) {
        // Replaces any previous listener; null turns notifications off.
        this.listener = l;
    }

}
