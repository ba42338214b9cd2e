/*
 * Draws the keyframe markers of a graphic clip over a rounded track background, inside bounds set
 * by setClipBounds. Each draw reads the clip from the CellLayout given to setCell and the playhead
 * position from the player controller. Markers are placed by converting each keyframe's time since
 * clip start, plus the time offset from setTimeOffset, into a width. A keyframe at the playhead,
 * when the playhead is inside the clip, is drawn last, with its bitmap chosen by the state from
 * setState.
 */
package com.milelia.screenrecorder.video.track.layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;

import java.util.List;
import java.util.Map;

import unnamed.ClipInfo;
import unnamed.ColorIds2;
import unnamed.DensityUtils;
import unnamed.DrawableIds4;
import unnamed.Keyframe2;
import unnamed.KeyframeUtils;
import unnamed.PlayerController2;
import unnamed.ResourceCompat;
import unnamed.StringDecoder2;
import unnamed.TextStyle;

/**
 * 在轨道滑道上绘制关键帧标记的 Drawable
 */
public class MarkerDrawable extends Drawable {
    private static final String TAG = StringDecoder2.decode("", "");
    private final Context context;
    private final Bitmap normalMarker;
    private final Bitmap dimmedMarker;
    private final Paint fillPaint;
    /**
     * Replaced by the exact RectF object passed to setClipBounds, so later changes to that rect
     * affect clipping and the background.
     */
    private RectF clipBounds = new RectF();
    private CellLayout cell;
    private TextStyle state;
    private float timeOffset; // 时间偏移量

    public MarkerDrawable(Context context) {
        this.context = context;

        normalMarker = BitmapFactory.decodeResource(context.getResources(), DrawableIds4.markerNormal);
        dimmedMarker = BitmapFactory.decodeResource(context.getResources(), DrawableIds4.markerDimmed);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ResourceCompat.getColor(context, ColorIds2.trackBackground));
    }

    /**
     * Nothing is drawn, not even the background, unless the clip is a GraphicItem with at least
     * one keyframe.
     */
    private void drawMarkers(Canvas canvas) {
        if (this.cell == null) {
            return;
        }
        ClipInfo item = this.cell.item;
        if (item != null && item instanceof GraphicItem) {
            //获取当前播放头的时间戳
            long seekTimeStamp = PlayerController2.getInstance().getPosition();
            // Both clip ends count as inside the clip.
            boolean isDuring = seekTimeStamp <= ((GraphicItem) item).getTimelineEnd()
                    && seekTimeStamp >= ((GraphicItem) item).getTimelineStart();

            // 获取关键帧列表
            Map<Long, Keyframe2> keyframes = ((GraphicItem) item).getKeyframes();
            if (keyframes.isEmpty()) {
                return; // 如果没有关键帧，直接返回
            }
            // 获取当前位置的关键帧集合
            List<Keyframe2> keyframesAt = ((GraphicItem) item).getKeyframesAt(seekTimeStamp);
            Keyframe2 keyframe = null;
            if (keyframesAt != null && !keyframesAt.isEmpty()) {
                keyframe = keyframesAt.get(0);
            }

            // A keyframe counts as selected only while the playhead lies within the clip.
            Keyframe2 selected = isDuring ? keyframe : null;
            float rx = DensityUtils.dpToPx(context, 4);
            canvas.drawRoundRect(clipBounds, rx, rx, fillPaint);// 画圆角矩形滑道
            long offsetTs = CellItemHelper.offsetConvertTimestampUs(timeOffset);//将时间偏移量转换为时间戳
            for (Map.Entry<Long, Keyframe2> entry : keyframes.entrySet()) {
                long keyframeTime = KeyframeUtils.getKeyframeTime((GraphicItem) item, entry.getValue());
                long stamp = keyframeTime - ((GraphicItem) item).getTimelineStart() + offsetTs;
                // Marker x is the width for the keyframe's time since clip start plus the offset,
                // minus half the bitmap width to centre it; for example left 10, width 60 and a 20
                // px bitmap give x 60.
                float x = getBounds().left + CellItemHelper.calculateCellWidth(stamp) - normalMarker.getWidth() / 2f;
                float y = getBounds().centerY() - normalMarker.getHeight() / 2f;
                // Compared by identity, so only the exact object returned for the playhead
                // position is skipped here.
                if (entry.getValue() == selected) {
                    // 当前选中的关键帧，这里不绘制
                    continue;
                }
                canvas.drawBitmap(normalMarker, x, y, new Paint());
            }

            // Drawn after the loop so the selected marker sits above the others.
            if (selected != null) {
                Bitmap bitmap = isActiveState() ? normalMarker : dimmedMarker;
                long keyframeTime = KeyframeUtils.getKeyframeTime((GraphicItem) item, selected);
                long stamp2 = keyframeTime - ((GraphicItem) item).getTimelineStart() + offsetTs;
                float x = getBounds().left + CellItemHelper.calculateCellWidth(stamp2) - bitmap.getWidth() / 2f;
                float y = getBounds().centerY() - bitmap.getHeight() / 2f;
                canvas.drawBitmap(bitmap, x, y, new Paint());
            }
        }
    }

    /**
     * 判断当前状态是否为活动状态，决定选中关键帧使用哪种标记图片
     */
    boolean isActiveState() {
        // A missing state or any kind other than 0 or 1 gives the dimmed marker.
        return this.state != null && (this.state.kind == 0 || this.state.kind == 1);
    }

    public void setState(TextStyle style) {
        this.state = style;
    }

    /**
     * 设置关联的单元格布局信息
     */
    public void setCell(CellLayout cell) {
        this.cell = cell;
    }

    /**
     * 绘制方法，裁剪到滑道区域后绘制关键帧标记
     */
    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring keeps the clip from leaking into later drawing on the same canvas.
        canvas.save();// 保存画布状态
        canvas.clipRect(clipBounds);
        drawMarkers(canvas);
        canvas.restore();
    }

    /**
     * 设置剪切边界
     */
    public void setClipBounds(RectF rectF) {
        this.clipBounds = rectF;
        // The float edges are truncated to ints; these bounds position the markers, while the
        // float rect is used for clipping and the background.
        setBounds((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
    }

    public void setTimeOffset(float timeOffset) {
        this.timeOffset = timeOffset;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

}
