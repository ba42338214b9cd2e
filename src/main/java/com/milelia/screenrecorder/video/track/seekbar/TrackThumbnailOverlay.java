/*
 * Draws per-clip mute, volume or secondary icons over a timeline of video clips, using cell
 * rectangles fetched from a RecyclerView. reloadRects caches one rectangle per clip index. The
 * draw pass maps each cached rectangle through the base view's offset and scale in computeRect,
 * clips to it and paints the chosen icon near its bottom-left corner. The three show-flags decide
 * what is drawn, and each of their setters rebuilds the cache and refreshes. setSelectedIndex
 * accepts a clip only when its color parameters are not locked.
 */
package com.milelia.screenrecorder.video.track.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import unnamed.DensityUtils2;
import unnamed.DrawableIds4;
import unnamed.EditorDimens;
import unnamed.RecyclerSnapper;
import unnamed.ResourceCompat;
import unnamed.StringDecoder2;
import unnamed.StringIds2;
import unnamed.TimelineBaseView;
import unnamed.TrackTimeline;
import unnamed.VideoClip;

public class TrackThumbnailOverlay extends TimelineBaseView {
    private final String tag = StringDecoder2.decode("", "");
    private Drawable thumbIcon;
    private TimelineStyle iconSet;
    private RecyclerView recyclerView;
    private RecyclerSnapper itemRectProvider;
    /**
     * Keyed by clip index. The TreeMap keeps ascending order, so icons draw in clip order, and any
     * index whose cell had no bounds is absent.
     */
    private Map<Integer, RectF> itemRects = new TreeMap<>();
    private TrackTimeline clipManager;
    private SeekBarCellLayout rectCalculator;
    private float topOffset;
    private boolean visible;

    public TrackThumbnailOverlay(Context context, RecyclerView recyclerView, RecyclerSnapper itemRectProvider, TimelineStyle sheetStyle) {
        super(context);
        this.iconSet = sheetStyle;
        this.recyclerView = recyclerView;
        this.itemRectProvider = itemRectProvider;
        rectCalculator = new SeekBarCellLayout(context);
        clipManager = TrackTimeline.getInstance(context);
        // Both paints already exist here because their field initializers, declared further down,
        // run before the constructor body.
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtils2.sp(context, 9));
        textPaint.setTextAlign(Paint.Align.LEFT);


        textPaint.setTypeface(Typeface.create(context.getResources().getString(StringIds2.k1), Typeface.BOLD));
        topOffset = DensityUtils2.dp(this.context, 6);
        this.strokePaint.setColor(Color.WHITE);

        this.strokePaint.setStyle(Paint.Style.STROKE);


        this.strokePaint.setStrokeWidth(DensityUtils2.dp(context, 2));
        this.thumbIcon = ResourceCompat.getDrawable(this.context, DrawableIds4.w1);
        this.thumbIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
    }

    private boolean showSecondaryIcon = false;
    private boolean showProgressLabels = false;

    private void drawIcons(Canvas canvas) {
        int paddingLeft = DensityUtils2.dp(this.context, 4);
        int paddingBottom = DensityUtils2.dp(this.context, 4);

        // A cached index whose clip no longer exists is skipped until reloadRects rebuilds the
        // map.
        for (Map.Entry<Integer, RectF> entry : this.itemRects.entrySet()) {
            VideoClip clip = this.clipManager.getItem(entry.getKey());
            RectF iconRect = entry.getValue();
            if (clip != null && iconRect != null) {
                // The intrinsic size of icons[2] sets the bounds for every icon drawn below,
                // including icons[3] and icons[4].
                Drawable levelIcon = this.iconSet.icons[2];
                int iconW = levelIcon.getIntrinsicWidth();
                int iconH = levelIcon.getIntrinsicHeight();
                canvas.save();
                RectF renderRect = new RectF();
                renderRect.set(computeRect(entry.getKey(), iconRect));
                // Clipping to the mapped cell keeps an icon or label from spilling into a
                // neighbouring clip, and the restore below undoes the clip for each entry.
                canvas.clipRect(renderRect);

                Rect bounds = new Rect();
                bounds.left = (int) (renderRect.left + (float) paddingLeft);
                bounds.right = bounds.left + iconW;
                // The icon sits 4dp in from the cell's left edge and 4dp plus 10px above its
                // bottom, measured from topOffset, where the mapped rect starts.
                bounds.bottom = (int) (this.topOffset + renderRect.height() - (float) paddingBottom) - 10;
                bounds.top = bounds.bottom - iconH;
                if (this.showProgressLabels) {
                    if (clip.isMuted()) {
                        this.iconSet.icons[3].setBounds(bounds);
                        this.iconSet.icons[3].draw(canvas);
                    } else {
                        this.iconSet.icons[2].setBounds(bounds);
                        this.iconSet.icons[2].draw(canvas);
                        // Volume is read as a fraction and shown as a truncated whole percentage,
                        // so 0.755 gives 75.
                        String str = String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), (int) (clip.getVolume() * 100.0f)) + StringDecoder2.decode("", "");

                        Paint.FontMetrics fm = this.textPaint.getFontMetrics();
                        float bottom = fm.bottom;
                        // This is the offset from the text's vertical middle to its baseline. With
                        // top -10 and bottom 3, 13/2 - 3 = 3.5, so a baseline at centerY + 3.5
                        // centres the glyphs on the icon, and the -1 moves it up 1px.
                        float cy = (bottom - fm.top) / 2.0f - bottom;
                        int baseline = (int) (bounds.centerY() + cy) - 1;
                        canvas.drawText(str, bounds.right, baseline, this.textPaint);
                    }
                } else if (this.showSecondaryIcon) {
                    this.iconSet.icons[4].setBounds(bounds);
                    this.iconSet.icons[4].draw(canvas);
                }
                canvas.restore();
            }
        }
    }

    // Maps a cell rect into the current scrolled and scaled timeline space.
    private RectF computeRect(int index, RectF rect) {
        // The left edge's distance from this pivot, shifted by offset, is multiplied by scale:
        // pivot 500, left 300, offset 0 and scale 2 give 500 - 200*2 = 100.
        float centerX = EditorDimens.getCenterY();
        float newLeft = centerX - (centerX - rect.left + this.offset) * this.scale;
        float scaledW = rect.width() * this.scale;
        RectF out = new RectF();
        out.left = newLeft;
        // Only width scales; top stays at topOffset and height is unchanged.
        out.top = this.topOffset;
        out.bottom = out.top + rect.height();
        out.right = (out.left + scaledW) - 0;
        return out;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.showProgressLabels || this.showSecondaryIcon || this.showHighlight) {
            drawIcons(canvas);
        }
    }

    @Override
    public void setSelectedIndex(int i) {
        // A negative index clears the selection unconditionally. A non-negative one is taken only
        // if that clip exists and its color params are not locked; otherwise the old selection
        // stays.
        if (i < 0) {
            this.index = i;
        } else {
            VideoClip item = this.clipManager.getItem(i);
            if (item != null && !item.getColorParams().isLocked()) {
                this.index = i;
            }
        }
    }


    private boolean showHighlight = false;
    private boolean alwaysVisible = true;


    @Override
    public void onAttach() {
        super.onAttach();
        reloadRects();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        reloadRects();
    }

    boolean hasSelection() {
        return index >= 0;
    }

    int getSelectedIndex() {
        return index;
    }

    void reloadRects() {
        // Offset returns to zero so computeRect applies no leftover shift to the freshly fetched
        // rects.
        this.offset = 0.0f;
        int count = this.clipManager.size();
        itemRects.clear();
        for (int i = 0; i < count; i++) {
            RectF rect = rectCalculator.getCellBounds(itemRectProvider, recyclerView, i);
            if (rect != null) {
                itemRects.put(i, rect);
            }
        }
    }

    boolean isVisible() {
        return this.visible;
    }

    void setAlwaysVisible(boolean z) {
        this.alwaysVisible = z;
    }

    private Paint strokePaint = new Paint(1);
    private Paint fillPaint = new Paint(1);
    private Paint textPaint = new Paint(1);

    private int dimColor = Color.argb(128, 0, 0, 0);

    private int selectedColor = Color.argb(204, 113, 124, 221);

    private int highlightColor = Color.argb(216, 74, 184, 177);


    /**
     * Each show-flag setter rebuilds the cached rects before refresh, so the next draw uses
     * current cell positions.
     */
    void setShowHighlight(boolean showHighlight) {
        this.showHighlight = showHighlight;
        reloadRects();
        refresh();
    }

    void setShowSecondaryIcon(boolean showSecondaryIcon) {
        this.showSecondaryIcon = showSecondaryIcon;
        reloadRects();
        refresh();
    }

    /**
     * Shows or hides the per-clip mute/volume icons and their labels.
     */
    void setShowProgressLabels(boolean showProgressLabels) {
        this.showProgressLabels = showProgressLabels;
        reloadRects();
        refresh();
    }
}
