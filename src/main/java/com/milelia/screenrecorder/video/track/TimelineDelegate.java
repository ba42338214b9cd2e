/*
 * Supplies the row layout, colors, slider style and data source for the graphics-item track, whose
 * entries come from the GraphicsItemStore instance. TextItem rows get a text background and the
 * item's typeface. Every other row is cast to GraphicItem and given an icon, sized to fit the row
 * and loaded by ThumbnailLoader2. When the bound ImageView holds no valid drawable, an icon
 * drawable can be rebuilt on demand by opening the clip's URI through the ContentResolver. A row
 * whose layer and track match the panel's dragged position is drawn fully transparent.
 */
package com.milelia.screenrecorder.video.track;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;
import com.milelia.screenrecorder.video.common.ItemClipTimeProvider;
import com.milelia.screenrecorder.video.track.layouts.MarkerDrawable;

import java.io.InputStream;

import unnamed.BitmapUtils;
import unnamed.BucketQueue;
import unnamed.ChangeListener;
import unnamed.ClipInfo;
import unnamed.ConversionTimeProvider;
import unnamed.DensityUtils;
import unnamed.DrawableIds4;
import unnamed.GraphicsItemStore;
import unnamed.IntegerIds;
import unnamed.ItemUtils;
import unnamed.LabelLayout;
import unnamed.LayoutIds;
import unnamed.RectUtils;
import unnamed.TextItem;
import unnamed.TextStyle;
import unnamed.ThumbnailLoader2;
import unnamed.TrackLayoutUtils;
import unnamed.TrackPanel;
import unnamed.ViewIds;
import unnamed.StringDecoder2;

public class TimelineDelegate extends LayoutDelegate {
    private final String TAG = StringDecoder2.decode("", "");
    private Context mContext;
    private GraphicsItemStore mGraphicItemManager;
    /**
     * Thumbnail side in pixels, taken from the integer resource as dp and converted.
     */
    private int mThumbnailSize;
    private int mTimelineHeight;
    /**
     * Horizontal room, 16dp in pixels, taken off the row width before an icon is fitted into it.
     */
    private float mIconTotalOffset;

    public TimelineDelegate(Context context) {
        super(context);
        mContext = context;
        mGraphicItemManager = GraphicsItemStore.getInstance(context);
        mThumbnailSize = DensityUtils.dpToPx(mContext, context.getResources().getInteger(IntegerIds.thumbnail_size));
        mTimelineHeight = DensityUtils.dpToPx(mContext, 36.0F);
        mIconTotalOffset = DensityUtils.dpToPx(mContext, 16.0F);
    }

    /**
     * Fits the image size read from the clip's URI into a box mThumbnailSize tall and as wide as
     * the row minus mIconTotalOffset, clamped to at least 1. For example, a 20 px row with a 32 px
     * offset gives -12, which becomes 1, so the box never has zero or negative width.
     */
    private Rect calculateFitIconSize(ClipInfo clipInfo, float totalWidth) {
        return RectUtils.fitCenter(new Rect(0, 0, Math.max(1, (int) (totalWidth - mIconTotalOffset)), mThumbnailSize),
                BitmapUtils.toSize(BitmapUtils.loadImageInfo(mContext, ThumbnailLoader2.getUri(clipInfo))));
    }

    /**
     * draggedPos is read as layer index then track index; a clip matching both is hidden with
     * alpha 0, while a null clip stays opaque.
     */
    private float calculateItemAlpha(TrackPanel param, ClipInfo clipInfo) {
        int[] draggedPos = param.getDraggedPosition();
        if(clipInfo == null) {
            return 1;
        }
        if(clipInfo.getLayerIndex() == draggedPos[0] && clipInfo.getTrackIndex() == draggedPos[1]) {
            return 0;
        }
        return 1;
    }

    private float calculateItemWidth(ClipInfo clipInfo) {
        return ItemUtils.getItemWidth(clipInfo, mMediaClipManager.getTotalDuration());
    }

    /**
     * Builds a new BitmapDrawable from the clip's URI, bounded by calculateFitIconSize. Any
     * failure while opening or decoding the URI is printed, and null is returned.
     */
    private Drawable makeSureIconDrawable(ClipInfo clipInfo) {
        if(clipInfo == null) return null;

        float totalWidth = calculateItemWidth(clipInfo);
        Rect size = calculateFitIconSize(clipInfo, totalWidth);
        Drawable dw = null;
        try {
            Uri uri = ThumbnailLoader2.getUri(clipInfo);

            // try-with-resources closes the stream whether decoding succeeds or throws.
            try (InputStream stream = mContext.getContentResolver().openInputStream(uri)) {
                dw = new BitmapDrawable(mContext.getResources(), stream);
                dw.setBounds(size);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return dw;
    }

    @Override
    public Drawable getBackgroundDrawable(RecyclerView.ViewHolder viewHolder, ClipInfo clipInfo) {
        return null;
    }

    @Override
    public ConversionTimeProvider getConversionTimeProvider() {
        return new ItemClipTimeProvider();
    }

    @Override
    public BucketQueue getDataSourceProvider() {
        return mGraphicItemManager.getDataSource();
    }

    @Override
    public int getDisabledColor(ClipInfo clipInfo) {
        return Color.parseColor(StringDecoder2.decode("", ""));
    }

    @Override
    public int getDraggedColor(ClipInfo clipInfo) {
        String format = StringDecoder2.decode("", "");
        // The same RGB-only masking as the audio track: the alpha byte of the clip color is
        // dropped before formatting.
        return Color.parseColor(String.format(format, clipInfo.getColor() & 0xFFFFFF));
    }

    @Override
    public int getEllipticalColor(ClipInfo clipInfo) {
        return clipInfo.getColor();
    }

    @Override
    public Drawable getIconDrawable(RecyclerView.ViewHolder viewHolder, ClipInfo clipInfo) {
        if(viewHolder == null) return null;
        ImageView v = (ImageView) viewHolder.itemView.findViewById(ViewIds.timeline_item_icon);
        if(v != null && v.getVisibility() != View.GONE) {
            Drawable dw = v.getDrawable();
            // When BitmapUtils.isValid rejects the ImageView's drawable, a fresh one is decoded
            // from the URI instead.
            if(!BitmapUtils.isValid(dw)) {
                dw = makeSureIconDrawable(clipInfo);
            }
            return dw;
        }
        return null;
    }

    @Override
    public Drawable getKeyFrameDrawable(RecyclerView.ViewHolder viewHolder, ClipInfo clipInfo) {
        if(viewHolder == null || clipInfo == null) {
            return null;
        }
        // A new MarkerDrawable is returned on each call; the clip is used only for the null check.
        return new MarkerDrawable(mContext);
    }

    @Override
    public Drawable getLabelIconDrawable(RecyclerView.ViewHolder viewHolder, ClipInfo clipInfo) {
        return null;
    }

    @Override
    public int getSelectedColor(ClipInfo clipInfo) {
        return clipInfo.getColor();
    }

    @Override
    public TextStyle getSliderState() {
        TextStyle state = TrackLayoutUtils.createTimelineSliderState(mContext);
        // Overrides the shared timeline slider style. Offsets, sizes, paddings and radius are dp
        // converted to pixels, alpha is 12sp converted to pixels, and size and height are set
        // directly.
        state.size = 0.5F;
        state.offsets = new float[] {
                DensityUtils.dpToPx(mContext, 6.0F),
                0,
                DensityUtils.dpToPx(mContext, 6.0F)
        };
        state.sizes = new float[] {
                DensityUtils.dpToPx(mContext, 8.0F),
                0,
                DensityUtils.dpToPx(mContext, 3.0F)
        };
        state.paddingRight = DensityUtils.dpToPx(mContext, 8.0F);
        state.iconPainter = new LabelLayout();
        state.paddingBottom = DensityUtils.dpToPx(mContext, 24.0F);
        state.radius = DensityUtils.dpToPx(mContext, 36.0F);
        state.height = -1;
        state.alpha = DensityUtils.spToPx(mContext, 12);
        return state;
    }

    @Override
    public Paint getTextPaint(RecyclerView.ViewHolder viewHolder) {
        if(viewHolder == null) return null;
        // As in the audio track, the Paint is returned only while the text view exists and is not
        // GONE.
        TextView v = (TextView) viewHolder.itemView.findViewById(ViewIds.timeline_item_text);
        if(v != null && v.getVisibility() != View.GONE ) {
            return v.getPaint();
        }
        return null;
    }

    @Override
    public void onBindClipItem(TrackPanel param, XBaseViewHolder holder, ClipInfo clipInfo) {
        // The float width is truncated to int for the layout, while the unrounded value sizes the
        // icon box further down.
        float width = calculateItemWidth(clipInfo);
        holder.setViewWidth(ViewIds.timeline_item_layout, (int) width)
                .setViewHeight(ViewIds.timeline_item_layout, ItemUtils.getItemHeight())
                .setText(ViewIds.timeline_item_text, clipInfo.getLabel())
                .setAlpha(ViewIds.timeline_item_layout, calculateItemAlpha(param, clipInfo));
        // TextItem rows use the text background and typeface; every other clip must be a
        // GraphicItem, because of the cast in the thumbnail load below.
        if(clipInfo instanceof TextItem) {
            holder.setBackground(ViewIds.timeline_item_layout, DrawableIds4.bg_timeline_text_item)
                    .setGone(ViewIds.timeline_item_icon, false)
                    .setGone(ViewIds.timeline_item_text, true)
                    .setTypeface(ViewIds.timeline_item_text, ((TextItem) clipInfo).getTypeface());
        } else {
            Rect size = calculateFitIconSize(clipInfo, width);
            holder.setBackground(ViewIds.timeline_item_layout, DrawableIds4.bg_timeline_graphic_item)
                    .setViewWidth(ViewIds.timeline_item_icon, size.width())
                    .setViewHeight(ViewIds.timeline_item_icon, size.height())
                    .setGone(ViewIds.timeline_item_icon, true)
                    .setGone(ViewIds.timeline_item_text, false);
            // Requests a square thumbnail mThumbnailSize on each side, while the icon view's
            // layout size was just set from the fitted rect.
            ThumbnailLoader2.loadThumbnail(mContext, (ImageView) holder.getView(ViewIds.timeline_item_icon), (GraphicItem) clipInfo, mThumbnailSize, mThumbnailSize);
        }
    }

    @Override
    public void onBindPlaceholderItem(XBaseViewHolder holder, ClipInfo clipInfo) {
        // Resets the tag to 0 and the gone state of both child views, so a recycled holder keeps
        // nothing from an earlier clip bind.
        holder.setViewWidth(ViewIds.timeline_item_layout, ItemUtils.getPlaceholderWidth(clipInfo))
                .setViewHeight(ViewIds.timeline_item_layout, ItemUtils.getItemHeight())
                .setBackgroundColor(ViewIds.timeline_item_layout, Color.TRANSPARENT)
                .setTag(ViewIds.timeline_item_layout, 0)
                .setGone(ViewIds.timeline_item_text, false)
                .setGone(ViewIds.timeline_item_icon, false);
    }

    @Override
    public XBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new XBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_timeline_layout, parent, false));
    }

    @Override
    public void release() {
    }

    @Override
    public void removeOnListChangedCallback(ChangeListener callback) {
        mGraphicItemManager.removeListChangedCallback(callback);
    }

    @Override
    public void setOnListChangedCallback(ChangeListener callback) {
        // Paired with removeOnListChangedCallback; a callback added here stays with the store
        // until it is removed there.
        mGraphicItemManager.addListChangedCallback(callback);
    }
}
