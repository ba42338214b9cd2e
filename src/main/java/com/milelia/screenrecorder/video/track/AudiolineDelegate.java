/*
 * Supplies the audio track's row layout, colors, slider style and data source to a track view
 * built on LayoutDelegate. Clip rows get a ContentDrawable background built from the waveform
 * background drawable. Before each rebind, the previous background is removed from
 * ShapeRenderer.instance's consumers. An attach-state listener kept in the view's tag removes it
 * again when the view leaves the window. Placeholder rows hide the clip view and give it a
 * transparent background, and list-change callbacks go to the EntryStore instance through reload
 * and removeListener.
 */
package com.milelia.screenrecorder.video.track;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;

import unnamed.BucketQueue;
import unnamed.ChangeListener;
import unnamed.ClipBoundaryAdjuster;
import unnamed.ClipInfo;
import unnamed.ContentDrawable;
import unnamed.ConversionTimeProvider;
import unnamed.CopiedState;
import unnamed.DensityUtils;
import unnamed.DrawableIds4;
import unnamed.EmptyAttachStateListener;
import unnamed.EntryStore;
import unnamed.ItemUtils;
import unnamed.LayoutIds;
import unnamed.ResourceCompat;
import unnamed.ShapeRenderer;
import unnamed.StringDecoder2;
import unnamed.TextStyle;
import unnamed.TrackLayoutUtils;
import unnamed.TrackPanel;
import unnamed.ViewIds;

public class AudiolineDelegate extends LayoutDelegate {
    private static final String TAG = StringDecoder2.decode("", "");
    private Context mContext;
    /**
     * Feeds getDataSourceProvider and the list-change callbacks; clip widths come instead from the
     * inherited mMediaClipManager timeline.
     */
    private EntryStore mAudioClipManager;

    public AudiolineDelegate(Context context) {
        super(context);
        mContext = context;
        mAudioClipManager = EntryStore.getInstance(context);
    }

    /**
     * Static bridge that lets the anonymous detach listener in setupStateChangeListener reach the
     * private removeWaveformConsumer.
     */
    static void releaseWaveformConsumer(AudiolineDelegate audiolineDelegate, View view) {
        audiolineDelegate.removeWaveformConsumer(view);
    }

    /**
     * Width is derived from the clip and the inherited TrackTimeline's total duration, so it
     * follows that timeline rather than the audio store.
     */
    private int calculateItemWidth(ClipInfo clipInfo) {
        return ItemUtils.getItemWidth(clipInfo, mMediaClipManager.getTotalDuration());
    }

    /**
     * Only a ContentDrawable background is removed from ShapeRenderer's consumers; any other
     * background, or none, is left untouched, so a fresh view is a no-op.
     */
    private void removeWaveformConsumer(View view) {
        Drawable d = view.getBackground();
        if(d instanceof ContentDrawable) {
            ShapeRenderer.instance.removeConsumer((ContentDrawable) d);
        }
    }

    /**
     * The order matters: the old background is unregistered first, then the detach listener is
     * replaced, and only then is the new ContentDrawable set. This way a recycled view never
     * leaves its previous drawable among ShapeRenderer's consumers.
     */
    private void resetDrawableColor(View view, ClipInfo clipInfo) {
        removeWaveformConsumer(view);
        setupStateChangeListener(view);
        view.setBackground(new ContentDrawable(mContext, ResourceCompat.getDrawable(mContext, DrawableIds4.bg_audio_waveform), clipInfo, true));
    }

    /**
     * The plain view tag holds the listener added by the previous bind, which is removed first so
     * a recycled view keeps a single listener. Any other value stored in that tag is overwritten.
     */
    private void setupStateChangeListener(View view) {
        Object resumer = view.getTag();
        if(resumer instanceof View.OnAttachStateChangeListener) {
            view.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) resumer);
        }
        EmptyAttachStateListener listener = new EmptyAttachStateListener() {
            @Override
            public void onViewDetachedFromWindow(View view) {
                // Detach removes whatever ContentDrawable the view holds at that moment, not
                // necessarily the one set when this listener was made.
                super.onViewDetachedFromWindow(view);
                AudiolineDelegate.releaseWaveformConsumer(AudiolineDelegate.this, view);
            }
        };
        view.setTag(listener);
        view.addOnAttachStateChangeListener(listener);
    }

    @Override
    public Drawable getBackgroundDrawable(RecyclerView.ViewHolder viewHolder, ClipInfo clipInfo) {
        // Unlike the row background set in resetDrawableColor, this one has no base drawable and
        // passes false as its last argument.
        return new ContentDrawable(mContext, null, clipInfo, false);
    }

    @Override
    public ConversionTimeProvider getConversionTimeProvider() {
        return new ClipBoundaryAdjuster();
    }

    @Override
    public BucketQueue getDataSourceProvider() {
        return mAudioClipManager.getIndex();
    }

    @Override
    public int getDisabledColor(ClipInfo clipInfo) {
       return Color.parseColor(StringDecoder2.decode("", ""));
    }

    @Override
    public int getDraggedColor(ClipInfo clipInfo) {
        String format = StringDecoder2.decode("", "");
        // The 0xFFFFFF mask drops the alpha byte so only the RGB part is formatted, e.g.
        // 0x80FF8800 becomes 0xFF8800 before it is put into the pattern.
        return Color.parseColor(String.format(format, clipInfo.getColor() & 0xFFFFFF));
    }

    @Override
    public int getEllipticalColor(ClipInfo clipInfo) {
        return clipInfo.getColor();
    }

    @Override
    public Drawable getIconDrawable(RecyclerView.ViewHolder viewHolder, ClipInfo clipInfo) {
        return null;
    }

    @Override
    public Drawable getKeyFrameDrawable(RecyclerView.ViewHolder viewHolder, ClipInfo clipInfo) {
        return null;
    }

    @Override
    public Drawable getLabelIconDrawable(RecyclerView.ViewHolder viewHolder, ClipInfo clipInfo) {
        // Only clips that are CopiedState get the audio label icon; all other clips get none.
        if(clipInfo instanceof CopiedState) {
            return ResourceCompat.getDrawable(mContext, DrawableIds4.ic_audio_label);
        }
        return null;
    }

    @Override
    public int getSelectedColor(ClipInfo clipInfo) {
        return clipInfo.getColor();
    }

    @Override
    public TextStyle getSliderState() {
        TextStyle state = TrackLayoutUtils.createAudioSliderState(mContext);
        // Adds 8dp of right padding, converted to pixels, on top of the shared audio slider style.
        state.paddingRight = DensityUtils.dpToPx(mContext, 8.0F);
        return state;
    }

    @Override
    public Paint getTextPaint(RecyclerView.ViewHolder viewHolder) {
        // The label's Paint is returned only while the label exists and is not GONE, so callers
        // must handle null for a missing holder or a hidden label.
        if(viewHolder == null) return null;
        TextView v = (TextView) viewHolder.itemView.findViewById(ViewIds.audio_clip_label);
        if(v != null && v.getVisibility() != View.GONE ) {
            return v.getPaint();
        }
        return null;
    }

    @Override
    public void onBindClipItem(TrackPanel param, XBaseViewHolder holder, ClipInfo clipInfo) {
        // The clip view is made visible again because a placeholder bind hides it on the same
        // recycled holder.
        holder.setVisible(ViewIds.audio_clip_view, true);
        resetDrawableColor(holder.getView(ViewIds.audio_clip_view), clipInfo);
        holder.setViewWidth(ViewIds.audio_clip_view, calculateItemWidth(clipInfo))
                .setViewHeight(ViewIds.audio_clip_view, ItemUtils.getItemHeight())
                .setText(ViewIds.audio_clip_label, clipInfo.getLabel());
    }

    @Override
    public void onBindPlaceholderItem(XBaseViewHolder holder, ClipInfo clipInfo) {
        holder.setVisible(ViewIds.audio_clip_view, false);
        // Placeholder width comes from getPlaceholderWidth rather than the timeline-based width,
        // while the height matches clip rows.
        holder.setViewWidth(ViewIds.audio_clip_view, ItemUtils.getPlaceholderWidth(clipInfo))
                .setViewHeight(ViewIds.audio_clip_view, ItemUtils.getItemHeight())
                .setBackgroundColor(ViewIds.audio_clip_view, Color.TRANSPARENT);
    }

    @Override
    public XBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches item views itself.
        return new XBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_audioline_layout, parent, false));
    }

    @Override
    public void release() {
        // Acts on the static ShapeRenderer.instance rather than on anything held by this delegate.
        ShapeRenderer.instance.release();
    }

    @Override
    public void removeOnListChangedCallback(ChangeListener callback) {
        mAudioClipManager.removeListener(callback);
    }

    @Override
    public void setOnListChangedCallback(ChangeListener callback) {
        // Registration goes through EntryStore.reload rather than a plain add, and it is undone by
        // removeOnListChangedCallback.
        mAudioClipManager.reload(callback);
    }
}
