/*
 * Draws a byte waveform as a row of filled diamonds, one per bar slot across the given bounds,
 * optionally clipped to a rounded rectangle. Bytes are treated as unsigned samples centred on 128.
 * setWaveform derives amplitudeScale from the 95th-percentile loudness, so a typical loud part
 * reaches targetLevel of the height. Bar heights are cached, and are cleared by setWaveform or a
 * changed setDimensions, then recomputed lazily in draw. The clip path is rebuilt only when the
 * bounds move by more than MIN_TOLERANCE.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Arrays;

public class WaveformDrawer {
    /**
     * When true, draw skips clipping and diamonds may spill past the rounded corners.
     */
    private final boolean noClip;

    private Path pointerPath;
    private byte[] waveformData;
    private Path clipPath;

    private final Paint paint;
    private float barWidth;
    private float pointerWidth;
    private float cornerRadius;

    /**
     * Start at -1 so the first setDimensions call always counts as a change; computeBarHeights
     * also reads these two values as its sample range.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;

    private float[] barHeights;
    private int barCount;

    /**
     * Bounds the clip path was last built for; begins empty and is updated only in updateClipPath.
     */
    private RectF bounds = new RectF();
    private final float MIN_TOLERANCE = 0.1f;

    private float amplitudeScale;
    private final float minBarHeight = 2f;
    private final float targetLevel = 0.6f;
    private final float maxHeightRatio = 0.75f;


    public WaveformDrawer(Context context, boolean noClip) {
        this.paint = new Paint();

        this.clipPath = new Path();

        this.noClip = noClip;
        initPaint(context);
    }

    public void setWaveform(byte[] waveformData) {
        this.waveformData = waveformData;
        // Clearing the cache makes the next draw recompute bars against the new data.
        this.barHeights = null;
        amplitudeScale = computeScale(waveformData);
    }

    private float computeScale(byte[] wave) {

        if (wave == null || wave.length == 0)
            return 0f;

        // At most 256 bins, e.g. 1000 bytes give 256 bins of about 3.9 bytes, while 100 bytes give
        // 100 one-byte bins.
        int bins = Math.min(256, wave.length);
        float[] levels = new float[bins];

        float step = (float) wave.length / bins;

        for (int i = 0; i < bins; i++) {

            int start = (int) (i * step);
            // The last bin runs to the array end so rounding never drops trailing bytes.
            int end = (i == bins - 1) ? wave.length : (int) ((i + 1) * step);

            double sum = 0;
            int count = 0;

            for (int j = start; j < end; j++) {

                int raw = wave[j] & 0xFF;
                // Zero bytes are left out of both sum and count, so a bin holding only zeros gets
                // level 0.
                if (raw == 0) continue;

                double v = raw - 128;
                sum += v * v;
                count++;
            }

            levels[i] = count > 0
                    ? (float) Math.sqrt(sum / count)
                    : 0f;
        }

        float ref = percentile(levels, 0.95f);

        // Maps the reference level to targetLevel, e.g. a reference RMS of 40 gives a scale of
        // 0.015, so an RMS of 40 later fills 0.6 of the height.
        return ref > 0f
                ? targetLevel / ref
                : 0f;
    }

    // Value at the given fraction of the sorted values, index clamped to the array.
    private static float percentile(float[] values, float fraction) {
        float[] sorted = values.clone();
        Arrays.sort(sorted);
        // For 256 values and 0.95, the index is ceil(243.2)-1 = 243; clamping keeps single-element
        // arrays at index 0.
        int index = (int) Math.ceil(fraction * sorted.length) - 1;
        if (index < 0) {
            index = 0;
        }
        return sorted[index >= sorted.length ? sorted.length - 1 : index];
    }

    public void setDimensions(int width, int height) {
        // Unchanged sizes keep the cached bars, avoiding recomputation on every layout pass.
        if (lastWidth != width || lastHeight != height) {
            lastWidth = width;
            lastHeight = height;
            barHeights = null;
        }
    }

    public void draw(Canvas canvas, RectF bounds) {
        // Nothing is drawn until waveform data is set.
        if (waveformData == null || waveformData.length == 0) return;

        prepareGeometry(bounds);

        if (barHeights == null || barCount <= 0) return;

        canvas.save();

        // The clip is applied before the translate because clipPath is built in the caller's
        // coordinates, not relative to the bounds.
        if(!noClip)
            canvas.clipPath(clipPath);

        canvas.translate(bounds.left, bounds.top);

        float halfPointer = pointerWidth / 2f;
        float centerY = bounds.height() / 2f;

        // All diamonds go into one reused path and are painted with a single drawPath call.
        pointerPath.reset();
        for (int i = 0; i < barCount; i++) {

            float barTop = centerY - barHeights[i] / 2;
            float barBottom = centerY + barHeights[i] / 2;
            float centerX = i * barWidth + barWidth / 2;

            // Each diamond runs top, right, bottom, left around the bar centre; pointerWidth is
            // 1.2 bar widths, so neighbouring diamonds overlap slightly.
            pointerPath.moveTo(centerX, barTop);
            pointerPath.lineTo(centerX + halfPointer, centerY);
            pointerPath.lineTo(centerX, barBottom);
            pointerPath.lineTo(centerX - halfPointer, centerY);
            pointerPath.close();
        }

        canvas.drawPath(pointerPath, paint);

        canvas.restore();
    }

    private void prepareGeometry(RectF bounds) {

        // Only growth of more than 2 pixels triggers a recompute; a narrower bounds keeps the old
        // bars.
        if (barHeights == null ||
                bounds.width() - this.bounds.width() > 2) {
            computeBarHeights(bounds);
        }

        // Any edge moving more than 0.1 px rebuilds the clip, which also updates the stored bounds
        // the width test compares against.
        if (Math.abs(bounds.left - this.bounds.left) > MIN_TOLERANCE ||
                Math.abs(bounds.top - this.bounds.top) > MIN_TOLERANCE ||
                Math.abs(bounds.right - this.bounds.right) > MIN_TOLERANCE ||
                Math.abs(bounds.bottom - this.bounds.bottom) > MIN_TOLERANCE) {

            updateClipPath(bounds);
        }
    }

    private void updateClipPath(RectF bounds) {
        this.bounds.set(bounds);

        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }

    private void computeBarHeights(RectF bounds) {

        // Whole bars only, e.g. a 200 px width with 24 px bars gives 8; a width below one bar
        // gives an empty array, and draw then skips drawing.
        barCount = (int) (bounds.width() / barWidth);
        if (barCount <= 0) {
            barHeights = new float[0];
            return;
        }

        barHeights = new float[barCount];

        int start = Math.max(lastWidth, 0);
        // The range starts at lastWidth, at least 0, and ends at lastHeight, or at the last byte
        // while lastHeight is still -1.
        int end = lastHeight < 0 ? waveformData.length - 1 : lastHeight;

        float step = (float) (end - start + 1) / barCount;
        // Each bar averages over its centre plus or minus half a step, e.g. 1000 samples over 8
        // bars give step 125 and window 62.
        int window = Math.max(1, (int) (step / 2f));

        float maxBarHeight = bounds.height() * maxHeightRatio;

        for (int i = 0; i < barCount; i++) {

            int center = (int) (start + i * step);
            int iStart = Math.max(start, center - window);
            int iEnd = Math.min(end, center + window);

            double sum = 0;
            int samples = 0;

            for (int j = iStart; j <= iEnd; j++) {
                int raw = waveformData[j] & 0xFF;
                if (raw == 0) continue;
                double v = raw - 128;
                sum += v * v;
                samples++;
            }

            float rms = samples > 0
                    ? (float) Math.sqrt(sum / samples)
                    : 0f;

            // Scaled RMS as a fraction of the height, then clamped between 2 px and 75% of the
            // height, so silent bars stay visible as small marks.
            float height = rms * amplitudeScale * bounds.height();

            if (height > maxBarHeight)
                height = maxBarHeight;
            if (height < minBarHeight)
                height = minBarHeight;

            barHeights[i] = height;
        }
    }

    private void initPaint(Context context) {
        // Sizes come from dp so bars keep the same physical width on any screen density.
        this.barWidth = MediaFileUtils.dpToPx(context, 8);
        this.pointerWidth = barWidth * 1.2f;
        this.cornerRadius = MediaFileUtils.dpToPx(context, 4);

        this.paint.setColor(0xFF78569E);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);

        // Created here because draw resets and reuses this path on every frame.
        this.pointerPath = new Path();
    }
}
