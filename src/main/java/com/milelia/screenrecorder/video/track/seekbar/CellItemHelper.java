package com.milelia.screenrecorder.video.track.seekbar;

import androidx.annotation.Keep;

import unnamed.EditorDimens;

/**
 * Helper for converting between time and pixel offsets on the timeline.
 * Calculates cell widths, thumbnail sizing, and handles zoom level changes.
 */
@Keep
public class CellItemHelper {
    /** Pixels per second of media (controls timeline zoom level) */
    private static float mPerSecondRenderSize;
    /** Timestamp span per thumbnail bitmap width (for thumbnail scaling) */
    private static long mPerBitmapWidthConvertTimestamp;

    private CellItemHelper() {
    }

    /**
     * Estimates how many cells fit in the given time span.
     */
    public static float calculateCellCount(long timestampUs) {
        // The cell count is the width divided by one icon size. For example, 250 px with 50 px
        // icons gives 5.0 cells.
        float cellCount = calculateCellWidth(timestampUs) / EditorDimens.getIconSize();
        return cellCount;
    }

    /**
     * Interval in microseconds per cell.
     */
    public static float calculateCellInterval(long timestampUs) {
        // A zero span gives 0 / 0, which is NaN in float arithmetic.
        float interval = (float) timestampUs / calculateCellCount(timestampUs);
        return interval;
    }

    /**
     * Converts a time span to pixel width at the current zoom level.
     */
    public static float calculateCellWidth(long timestampUs) {
        // Microseconds are turned into seconds and then into pixels. For example, 2,500,000 µs at
        // 100 px/s gives 250 px.
        float cellWidth = ((float) timestampUs / 1000.0f) / 1000.0f * mPerSecondRenderSize;
        return cellWidth;
    }


    /**
     * If start minus end is below 1, the width is that gap in icons. Otherwise it is one icon when
     * end is whole, or else the fraction up to the next integer. For example, end 2.25 gives 0.75
     * icon.
     */
    public static float calculateCellWidth(float start,float end){

        float diff=start-end;
        if(diff<1){
            return Math.abs(diff)* EditorDimens.getIconSize();
        }else{
             if(Math.ceil(end)==end){
                 return EditorDimens.getIconSize();
             }else{
                 return (float)(EditorDimens.getIconSize()*(Math.ceil(end)-end));
             }
        }

    }


    /**
     * Converts a ratio range to width, scaled by cell size.
     */
    public static float calculateCellWidthByRatio(float startTime, float endTime) {
        float ratioWidth = (endTime - startTime) * EditorDimens.getIconSize();
        return ratioWidth;
    }

    /**
     * Interval per thumbnail in microseconds.
     */
    public static float calculateThumbnailInterval(long timestampUs) {
        float interval = (float) timestampUs / calculateThumbnailSize(timestampUs);
        return interval;
    }

    /**
     * Thumbnail count needed to fill the timeline width.
     */
    public static float calculateThumbnailSize(long timestampUs) {
        float thumbnailSize = (((float) timestampUs / 1000.0f) / 1000.0f) * mPerSecondRenderSize;
        return thumbnailSize / EditorDimens.getIconSize();
    }

    public static long getPerBitmapWidthConvertTimestamp() {
        return mPerBitmapWidthConvertTimestamp;
    }

    /**
     * Current pixels-per-second scale.
     */
    public static float getPerSecondRenderSize() {
        return mPerSecondRenderSize;
    }

    /**
     * Convert pixel offset to time in microseconds.
     */
    public static long offsetConvertTimestampUs(float offset) {
        // This is the inverse of timestampUsConvertOffset: 250 px at 100 px/s gives 2,500,000 µs.
        // The cast truncates toward zero.
        long timestampUs = (long) (((offset * 1000.0f) * 1000.0f) / mPerSecondRenderSize);
        return timestampUs;
    }

    /**
     * Resets zoom level to default.
     */
    public static void resetPerSecondRenderSize() {
        mPerSecondRenderSize = EditorDimens.getPanelTopInset();
        updatePerBitmapWidthConvertTimestamp();
    }

    /**
     * Applies a zoom factor to the current scale.
     * Clamps to the allowed bounds.
     */
    public static void setPerSecondRenderSize(float zoomFactor) {
        mPerSecondRenderSize *= zoomFactor;
        // The factor multiplies the current scale, so zooms compound across calls. The result
        // stays between getStrokeWidth and getMaxBitmapSize.
        mPerSecondRenderSize = Math.min(EditorDimens.getMaxBitmapSize(), Math.max(mPerSecondRenderSize, EditorDimens.getStrokeWidth()));
        updatePerBitmapWidthConvertTimestamp();
    }

    /**
     * Convert time in microseconds to pixel offset.
     */
    public static float timestampUsConvertOffset(long timestampUs) {
        return (((float) timestampUs / 1000.0f) / 1000.0f) * mPerSecondRenderSize;
    }

    private static void updatePerBitmapWidthConvertTimestamp() {
        // This caches the time span of one icon width, so it must be refreshed whenever the scale
        // changes.
        mPerBitmapWidthConvertTimestamp = offsetConvertTimestampUs(EditorDimens.getIconSize());
    }

    static {
        mPerSecondRenderSize = 0.0f;
        mPerBitmapWidthConvertTimestamp = 0L;
        // The scale is set at class load, before any conversion runs. This static state is shared
        // by all callers.
        resetPerSecondRenderSize();
    }
}
