/*
 * Runs the video crop page. It inserts a CropImageView into the host's drag layout just above the
 * preview, and fills a horizontal list with aspect-ratio options. A CropFragment presenter drives
 * the crop window through the CropView methods: setCropRect places the window over a blank bitmap
 * the size of the frame, so the window's pixel coordinates match that frame, and getCropSettings
 * reads the window back as fractions of it. Tapping a ratio selects it and locks the window to it.
 * The host's bottom bar is hidden while the page is shown and restored when its view is destroyed.
 */
package com.milelia.screenrecorder.video.fragment.video;

import unnamed.CropOption;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageView;
import com.milelia.screenrecorder.base.widget.DragFrameLayout;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;
import com.milelia.screenrecorder.video.adapter.videoadapter.VideoCropAdapter;

import java.util.List;

import unnamed.LayoutIds;
import unnamed.CropView;
import unnamed.ViewUtils2;
import unnamed.ItemSpacingDecoration;
import unnamed.CropFragment;
import unnamed.ViewIds;
import unnamed.RecyclerItemTouchListener;
import unnamed.ViewInserter;
import unnamed.CropSettings;
import unnamed.StringDecoder2;

public class VideoCropFragment extends TimelineEditFragment<CropView, CropFragment> implements CropView, View.OnClickListener {
    public static final String TAG3 = StringDecoder2.decode("", "");

    RecyclerView ratioList;
    ImageView closeButton;
    ImageButton confirmButton;
    View ratioView;
    /**
     * Read from a boolean argument in onViewCreated; when true the page reports itself as not
     * visible.
     */
    private boolean readOnly;
    /**
     * Loaded in onAttach, before onViewCreated builds the adapter from it; getAspectRatioAt and
     * setCropMode search the same list.
     */
    private List<CropOption> cropRatios;
    private VideoCropAdapter cropAdapter;
    private DragFrameLayout dragLayout;
    private ConstraintLayout bottomBar;
    private CropImageView cropImageView;
    /**
     * Holds the inserted crop layout so onDestroyView can call removeLater on it.
     */
    private ViewInserter cropHelper;
    /**
     * Last ratio code given to setCropMode, -1 before any; getCropSettings returns it with the
     * window.
     */
    private int cropMode = -1;

    @Override
    protected String getLogTag() {
        return TAG3;
    }

    @Override
    public void onTimeChanged(long time, int frameIndex, long durationUs) {
        // Only the time is used; the frame index and duration are ignored.
        updateCurrentTime(time);
    }

    @Override
    public boolean isBackHandled() {
        this.presenter.hasOverlay();
        return false;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.T;
    }

    @Override
    public void scrollToRatio(int position) {
        // -1 means there is no ratio to show, and the list is null until onViewCreated has run.
        if (position != -1 && ratioList != null) {
            ratioList.smoothScrollToPosition(position);
        }
    }

    public void onPageChanged(int position) {
    }

    @Override
    protected boolean isPageVisible() {
        // A read-only page always reports itself hidden; otherwise the base class decides.
        if (readOnly) {
            return false;
        }
        return super.isPageVisible();
    }

    @Override
    protected boolean isLoadingEnabled() {
        return false;
    }

    @Override
    protected CropFragment createPresenter(CropView view) {
        return new CropFragment(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.cropRatios = CropOption.loadCropItems(this.context);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Close and confirm each call the presenter and then remove this fragment; rotate and play
        // act through the presenter and leave the page open.
        if (viewId == ViewIds.Z) {
            this.presenter.hasOverlay();
            removeFragment(VideoCropFragment.class);
        } else if (viewId == ViewIds.R) {
            this.presenter.isGestureEnabled();
            removeFragment(VideoCropFragment.class);
        } else if (viewId == ViewIds.L) {
            this.presenter.rotate();
        } else if (viewId == ViewIds.J) {
            this.presenter.togglePlayback();
        }
    }

    @Override
    public void setSelectedRatio(int position) {
        if (this.cropAdapter != null) {
            cropAdapter.setSelectedPosition(position);
        }
    }

    @Override
    public CropOption getAspectRatioAt(int position) {
        // Out-of-range positions, and a list not yet loaded, give null instead of throwing.
        if (this.cropRatios == null || position < 0 || position >= this.cropRatios.size()) {
            return null;
        }
        return this.cropRatios.get(position);
    }

    @Override
    public void onDestroyView() {
        // Frees the crop image, shows the bottom bar that onViewCreated hid, and asks the inserter
        // to take the crop layout out of the shared drag layout.
        super.onDestroyView();
        release();
        ViewUtils2.setVisible(this.bottomBar, true);
        this.cropHelper.removeLater();
        if (this.cropImageView != null) {
            // The view is emptied and hidden as well, so no frame stays on screen in the host's
            // layout.
            this.cropImageView.setImageBitmap(null);
            this.cropImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // the crop view goes in first: the presenter, made in super.onViewCreated, shows the window on it
        this.dragLayout = (DragFrameLayout) this.host.findViewById(ViewIds.layout_drag);
        // getCropAnchorIndex gives the slot just after the preview; bindCropView keeps the
        // CropImageView found in the inflated holder.
        this.cropHelper = new ViewInserter(holder -> VideoCropFragment.this.bindCropView(holder)).inflate2(this.dragLayout, LayoutIds.n, getCropAnchorIndex());
        super.onViewCreated(view, savedInstanceState);
        this.closeButton = (ImageView) view.findViewById(ViewIds.Z);
        this.confirmButton = (ImageButton) view.findViewById(ViewIds.R);
        this.ratioView = view.findViewById(ViewIds.i1);
        this.ratioList = (RecyclerView) view.findViewById(ViewIds.j1);
        // The bottom bar belongs to the host activity, not to this fragment's view, so it is
        // looked up through host.
        this.bottomBar = (ConstraintLayout) this.host.findViewById(ViewIds.K6);
        ViewUtils2.setVisible(this.bottomBar, false);
        this.closeButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        Bundle args = getArguments();
        // Missing arguments leave the page editable.
        this.readOnly = args != null && args.getBoolean(StringDecoder2.decode("", ""), false);
        this.ratioList.addItemDecoration(new ItemSpacingDecoration(this.context));
        this.ratioList.setAdapter(this.cropAdapter = new VideoCropAdapter(this.cropRatios));
        // Orientation 0 is horizontal, not reversed.
        this.ratioList.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
        // Not stored: it is created with ratioList and handles single taps on its items.
        new RecyclerItemTouchListener(this.ratioList) {
            @Override
            public void onItemSingleTap(MotionEvent e, RecyclerView.ViewHolder holder, int position) {
                // A negative position means the tap hit no item.
                if (position < 0) {
                    return;
                }
                CropOption item = VideoCropFragment.this.getCropAdapter().getItem(position);
                if (item == null) {
                    return;
                }
                VideoCropFragment.this.setSelectedRatio(position);
                // The option's ratio code goes on, not its position; setCropMode finds the option
                // again by that code.
                VideoCropFragment.this.setCropMode(item.getRatio());
            }
        };
        // cropImageView stays null if the inserter has not bound it, so the view is only shown
        // when it exists.
        if (this.cropImageView != null) {
            this.cropImageView.setVisibility(View.VISIBLE);
            this.cropImageView.setDrawingCacheEnabled(true);
        }
    }

    private VideoCropAdapter getCropAdapter() {
        return this.cropAdapter;
    }

    private int getCropAnchorIndex() {
        View anchor = this.dragLayout.findViewById(ViewIds.layout_preview);
        // Adding 1 puts the crop layout just after the preview; if the preview is missing,
        // indexOfChild gives -1 and the slot becomes 0.
        return this.dragLayout.indexOfChild(anchor) + 1;
    }

    private void bindCropView(XBaseViewHolder holder) {
        this.cropImageView = (CropImageView) holder.getView(ViewIds.k1);
    }

    /** Fixes the crop window to the ratio of the option with this ratio code (free when it has none). */
    public void setCropMode(int mode) {
        // Stored even when the view is not bound yet, so the code is kept for getCropSettings.
        this.cropMode = mode;
        if (this.cropImageView == null) {
            return;
        }
        CropOption option = null;
        if (this.cropRatios != null) {
            // The first option with a matching code wins; later duplicates are ignored.
            for (CropOption item : this.cropRatios) {
                if (item.getRatio() == mode) {
                    option = item;
                    break;
                }
            }
        }
        // No matching option, or an aspect of zero or less, frees the window from any ratio.
        if (option == null || option.getAspect() <= 0f) {
            this.cropImageView.clearAspectRatio();
            this.cropImageView.setFixedAspectRatio(false);
        } else {
            // The aspect becomes a ratio over 1000: 0.5625 gives setAspectRatio(563, 1000), since
            // Math.round(562.5) is 563.
            this.cropImageView.setAspectRatio(Math.round(option.getAspect() * 1000f), 1000);
        }
    }

    /** Shows the crop window over a frame of the given size: rect is the window in that frame's pixels. */
    @Override
    public void setCropRect(RectF rect, int mode, int targetWidth, int targetHeight) {
        // Nothing is shown before the view is bound or for a frame size of zero or less.
        if (this.cropImageView == null || targetWidth <= 0 || targetHeight <= 0) {
            return;
        }
        // The blank bitmap only gives the view the frame's pixel size; a new one is allocated on
        // every call, about 8.3 MB for 1920x1080 in ARGB_8888.
        this.cropImageView.setImageBitmap(Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888));
        setCropMode(mode);
        if (rect != null && !rect.isEmpty()) {
            Rect window = new Rect();
            // RectF.round rounds each edge to the nearest integer.
            rect.round(window);
            this.cropImageView.setCropRect(window);
        }
    }

    /** The crop window as fractions of the frame (left, top, right, bottom) and the chosen ratio code. */
    @Override
    public CropSettings getCropSettings() {
        // Null when the view is not bound or the image has no size, so callers must handle a
        // missing result.
        if (this.cropImageView == null) {
            return null;
        }
        Rect whole = this.cropImageView.getWholeImageRect();
        Rect crop = this.cropImageView.getCropRect();
        if (whole == null || crop == null || whole.width() <= 0 || whole.height() <= 0) {
            return null;
        }
        // Each edge is divided by the matching image side: a 1920x1080 frame with a window at
        // 480,270 to 1440,810 gives 0.25, 0.25, 0.75, 0.75.
        return new CropSettings(crop.left / (float) whole.width(), crop.top / (float) whole.height(),
                crop.right / (float) whole.width(), crop.bottom / (float) whole.height(), this.cropMode);
    }

    @Override
    public void setPlayIcon(int iconRes) {
        View view = getView();
        // The play button is looked up on each call; nothing changes before the view exists or
        // when that id is not an ImageView.
        if (view != null && view.findViewById(ViewIds.J) instanceof ImageView) {
            ((ImageView) view.findViewById(ViewIds.J)).setImageResource(iconRes);
        }
    }

    @Override
    public void release() {
        // Also called from onDestroyView; a missing view is skipped.
        if (this.cropImageView != null) {
            this.cropImageView.clearImage();
        }
    }
}
