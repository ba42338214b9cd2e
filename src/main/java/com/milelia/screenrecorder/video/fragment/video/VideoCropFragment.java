package com.milelia.screenrecorder.video.fragment.video;

import android.content.Context;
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
import unnamed.CropData;
import unnamed.ViewInserter;
import unnamed.CropImageResult;
import unnamed.CropSettings;
import unnamed.CropItem;
import unnamed.StringDecoder2;

public class VideoCropFragment extends BaseVideoFragment<CropView, CropFragment> implements CropView {
    public static final String TAG3 = StringDecoder2.decode("", "");

    RecyclerView ratioList;
    ImageView closeButton;
    ImageButton confirmButton;
    View ratioView;
    private boolean readOnly;
    private List<CropItem> cropRatios;
    private VideoCropAdapter cropAdapter;
    private DragFrameLayout dragLayout;
    private ConstraintLayout bottomBar;
    private CropImageView cropImageView;
    private ViewInserter cropHelper;

    @Override
    protected String getLogTag() {
        return TAG3;
    }

    @Override
    public void onTimeChanged(long time, int frameIndex, long durationUs) {
        updateCurrentTime(time);
    }

    @Override
    public boolean isBackHandled() {
        this.presenter.cancelCrop();
        return false;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.T;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position != -1 && ratioList != null) {
            ratioList.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onPageChanged(int position) {
    }

    @Override
    protected boolean isPageVisible() {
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
        this.cropRatios = CropItem.loadCropItems(this.context);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ViewIds.Z) {
            this.presenter.cancelCrop();
            showFragment(VideoCropFragment.class);
        } else if (viewId == ViewIds.R) {
            this.presenter.confirmCrop();
            showFragment(VideoCropFragment.class);
        } else if (viewId == ViewIds.L) {
            this.presenter.rotate();
        } else if (viewId == ViewIds.J) {
            this.presenter.togglePlayback();
        }
    }

    @Override
    public void selectCropItem(int position) {
        if (this.cropAdapter != null) {
            cropAdapter.setSelectedPosition(position);
        }
    }

    @Override
    public CropItem getCropItem(int position) {
        if (this.cropRatios == null || position < 0 || position >= this.cropRatios.size()) {
            return null;
        }
        return this.cropRatios.get(position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseCropResources();
        ViewUtils2.setVisible(this.bottomBar, true);
        this.cropHelper.removeLater();
        if (this.cropImageView != null) {
            this.cropImageView.setImageBitmap(null);
            this.cropImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        this.closeButton = (ImageView) view.findViewById(ViewIds.Z);
        this.confirmButton = (ImageButton) view.findViewById(ViewIds.R);
        this.ratioView = view.findViewById(ViewIds.i1);
        this.ratioList = (RecyclerView) view.findViewById(ViewIds.j1);
        this.bottomBar = (ConstraintLayout) this.host.findViewById(ViewIds.K6);
        ViewUtils2.setVisible(this.bottomBar, false);
        this.dragLayout = (DragFrameLayout) this.host.findViewById(ViewIds.r3);
        this.cropHelper = new ViewInserter(holder -> VideoCropFragment.this.bindCropView(holder)).inflate2(this.dragLayout, LayoutIds.n, getCropAnchorIndex());
        this.closeButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        Bundle args = getArguments();
        this.readOnly = args != null && args.getBoolean(StringDecoder2.decode("", ""), false);
        this.ratioList.addItemDecoration(new ItemSpacingDecoration(this.context));
        this.ratioList.setAdapter(this.cropAdapter = new VideoCropAdapter(this.cropRatios));
        this.ratioList.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
        new RecyclerItemTouchListener(this.ratioList) {
            @Override
            public void onItemSingleTap(MotionEvent e, RecyclerView.ViewHolder holder, int position) {
                if (position < 0) {
                    return;
                }
                CropItem item = VideoCropFragment.this.getCropAdapter().getItem(position);
                if (item == null) {
                    return;
                }
                VideoCropFragment.this.selectCropItem(position);
                VideoCropFragment.this.setCropMode(item.getRatio());
            }
        };
        if (this.cropImageView != null) {
            this.cropImageView.setVisibility(View.VISIBLE);
            this.cropImageView.setDrawingCacheEnabled(true);
        }
    }

    private VideoCropAdapter getCropAdapter() {
        return this.cropAdapter;
    }

    private int getCropAnchorIndex() {
        View anchor = this.dragLayout.findViewById(ViewIds.U7);
        return this.dragLayout.indexOfChild(anchor) + 1;
    }

    private void bindCropView(XBaseViewHolder holder) {
        this.cropImageView = (CropImageView) holder.getView(ViewIds.k1);
    }

    public void setCropMode(int mode) {
        this.cropImageView.setCropMode(mode);
    }

    @Override
    public void applyCropRect(RectF rect, int minSize, int targetWidth, int targetHeight) {
        this.cropImageView.setReset(true);
        this.cropImageView.O(new CropSettings(null, targetWidth, targetHeight), minSize, rect);
    }

    @Override
    public CropData getCropResult() {
        CropImageResult existing = this.cropImageView.getCropResult();
        CropData result = new CropData();
        if (existing != null) {
            result.left = existing.left;
            result.top = existing.top;
            result.right = existing.right;
            result.bottom = existing.bottom;
            result.rotation = existing.rotation;
        }
        return result;
    }
}
