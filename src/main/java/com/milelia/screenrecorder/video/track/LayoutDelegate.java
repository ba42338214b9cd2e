/*
 * Defines the contract each track row type fulfils for a track view: view creation and binding,
 * per-state colors, drawables, slider style, time conversion, data source and list-change
 * callbacks. The base class keeps the TrackTimeline instance in a package-visible field that
 * subclasses use to size clip items. It also maps a horizontal offset to the start or end offset
 * of the timeline item under it. Both conversions go through CellItemHelper between offsets and
 * microsecond timestamps.
 */
package com.milelia.screenrecorder.video.track;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;
import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;

import unnamed.BucketQueue;
import unnamed.ChangeListener;
import unnamed.ClipInfo;
import unnamed.ConversionTimeProvider;
import unnamed.EditorDimens;
import unnamed.MediaItem;
import unnamed.TextStyle;
import unnamed.TrackPanel;
import unnamed.TrackTimeline;

public abstract class LayoutDelegate {
    /**
     * Package-private so subclasses in this package read it directly; it is set once, in the
     * constructor.
     */
    TrackTimeline mMediaClipManager;

    public LayoutDelegate(Context context) {
        mMediaClipManager = TrackTimeline.getInstance(context);
    }

    /**
     * Converts the offset to microseconds and finds the item at that time. The value
     * getCumulativeWidth returns for the item's index is used as its end time and converted back,
     * so any offset inside an item snaps to the item's end.
     */
    public float getClipEndOffset(float offset) {
        long timestampUs = CellItemHelper.offsetConvertTimestampUs(offset);
        MediaItem clip = mMediaClipManager.findItemAt(timestampUs);
        int index = mMediaClipManager.indexOfItem(clip);
        long endUs = mMediaClipManager.getCumulativeWidth(index);
        return CellItemHelper.timestampUsConvertOffset(endUs);
    }

    /**
     * Mirrors getClipEndOffset but uses getOffsetBefore, so an offset inside an item snaps to the
     * item's start.
     */
    public float getClipStartOffset(float offset) {
        long timestampUs = CellItemHelper.offsetConvertTimestampUs(offset);
        MediaItem clip = mMediaClipManager.findItemAt(timestampUs);

        int index = mMediaClipManager.indexOfItem(clip);

        long beginUs = mMediaClipManager.getOffsetBefore(index);
        return CellItemHelper.timestampUsConvertOffset(beginUs);
    }

    public float getMinSliderSize() {
        return EditorDimens.getMinScale();
    }

    public abstract  Drawable getBackgroundDrawable(RecyclerView.ViewHolder viewHolder, ClipInfo clipInfo);

    public abstract ConversionTimeProvider getConversionTimeProvider();

    public abstract BucketQueue getDataSourceProvider();

    public abstract int getDisabledColor(ClipInfo clipInfo);

    public abstract int getDraggedColor(ClipInfo clipInfo);

    public abstract int getEllipticalColor(ClipInfo clipInfo);

    public abstract Drawable getIconDrawable(RecyclerView.ViewHolder viewHolder, ClipInfo clipInfo);

    public abstract Drawable getKeyFrameDrawable(RecyclerView.ViewHolder viewHolder, ClipInfo clipInfo);

    public abstract Drawable getLabelIconDrawable(RecyclerView.ViewHolder viewHolder, ClipInfo clipInfo);

    public abstract int getSelectedColor(ClipInfo clipInfo);

    public abstract TextStyle getSliderState();

    public abstract Paint getTextPaint(RecyclerView.ViewHolder viewHolder);

    /**
     * Both subclasses set the same views' width and height here and in onBindPlaceholderItem,
     * since a recycled holder may be bound by either method.
     */
    public abstract void onBindClipItem(TrackPanel param, XBaseViewHolder holder, ClipInfo clipInfo);

    public abstract void onBindPlaceholderItem(XBaseViewHolder holder, ClipInfo clipInfo);

    public abstract XBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public void release() {
    }

    public abstract void removeOnListChangedCallback(ChangeListener callback);

    public abstract void setOnListChangedCallback(ChangeListener callback);
}
