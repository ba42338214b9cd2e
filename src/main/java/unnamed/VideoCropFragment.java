/*
 * Lets the user crop an image decoded from the URI in the fragment arguments. onViewCreated binds
 * the views, restores any earlier ISCropFilter from saved state or arguments, and builds the
 * aspect-ratio list and listeners. It then starts a background thread that decodes the bitmap and
 * posts success or failure back through ThreadUtils.post. Confirming turns the crop bounds into an
 * ISCropFilter, while cancelling or pressing back yields null; either way the result goes to
 * FilterHolder and the fragment removes itself. The destroyed flag stops a load from starting or
 * posting after onDestroy.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageView;
import com.milelia.screenrecorder.video.fragment.video.BaseVideoFragment;
import com.milelia.screenrecorder.gui.filter.ISCropFilter;
import com.milelia.screenrecorder.video.adapter.videoadapter.VideoCropAdapter;

import java.util.List;

public class VideoCropFragment extends BaseVideoFragment<FilterMarker, VideoCropPresenter> implements FilterMarker, View.OnClickListener {

    public final String logTag = StringDecoder2.decode("", "");
    private Uri videoUri;
    private List<CropOption> items;
    private CropImageView cropImageView;
    private RecyclerView thumbnailList;
    private VideoCropAdapter adapter;
    private ImageButton confirmButton;
    private ImageButton cancelButton;
    private ViewGroup overlayContainer;
    private ProgressBar progressBar;
    private ISCropFilter cropFilter;
    private Matrix transformMatrix;
    private Bitmap bitmap;
    private boolean destroyed = false;
    private LayoutSizeTracker aspectPicker;

    /**
     * Converts the crop view's edges into an origin plus a size; for example, x = 10 and right =
     * 110 give width 100. Returns null when CropBounds.of finds no bounds.
     */
    private ISCropFilter createCropFilter() {
        CropBounds result = CropBounds.of(cropImageView);
        if (result == null) {
            return null;
        }
        return new ISCropFilter(result.x, result.y, result.right - result.x, result.bottom - result.y, result.rotation);
    }

    /**
     * Index of the list option that matches a restored filter's aspect ratio; without a filter or
     * a crop it defaults to the first option.
     */
    private int findSelectedIndex() {
        if (cropFilter != null && cropFilter.hasCrop()) {
            return CropOption.findIndex(items, cropFilter.getAspectRatio());
        }
        return 0;
    }

    private Dimensions computeAspectSize() {
        // The cast forces float division: 1920x1080 gives about 1.78, where integer division would
        // give 1.
        float aspect = (float) bitmap.getWidth() / bitmap.getHeight();
        Rect bounds = aspectPicker.computeBounds(aspect);
        return new Dimensions(bounds.width(), bounds.height());
    }

    private int getItemRatio(int position) {
        // The ratio is read from the list only when a filter was restored, so a fresh start uses 1
        // for any position.
        CropOption item = cropFilter != null ? getItem(position) : null;
        return item != null ? item.getRatio() : 1;
    }

    private RectF getCropRect(int width, int height) {
        return cropFilter != null ? cropFilter.computeRect(width, height) : null;
    }

    private void finishWithFilter(ISCropFilter filter) {
        FilterHolder.setFilter(filter);
        removeFragment(VideoCropFragment.class);
    }

    /**
     * Returns true on failure. Any previous bitmap is recycled first, and the target size is the
     * larger of the screen's short side and its long side minus 114 dp.
     */
    private boolean loadBitmapWithRetry() {
        if (BitmapUtils.isBitmapValid(bitmap)) {
            bitmap.recycle();
            bitmap = null;
        }

        int maxSize = Math.max(
                MediaFileUtils.getMinScreenSide(context),
                MediaFileUtils.getMaxScreenSide(context) - MediaFileUtils.dpToPx(context, 114.0f)
        );

        Logger3.debug(logTag, StringDecoder2.decode("", ""));

        boolean failed = false;
        boolean outOfMemory = false;
        int attempts = 0;

        // After running out of memory, halve the target size and try again, at most three times
        while (true) {
            Bitmap result = null;
            try {
                if (maxSize <= 0) {
                    BitmapUtils.recycleBitmap(null);
                    failed = true;
                    break;
                }

                result = decodeBitmap(maxSize);
                if (result != null) {
                    bitmap = result;
                    break;
                }
            } catch (OutOfMemoryError e) {
                outOfMemory = true;
            }

            // decodeBitmap catches its own OutOfMemoryError and returns null, so a plain null ends
            // the loop after one try with failed false; only an error that escapes the call keeps
            // retrying.
            if (result == null || outOfMemory) {
                BitmapUtils.recycleBitmap(result);
                attempts++;
                maxSize /= 2;
            }

            // outOfMemory is never reset, so after one error the loop goes on until a decode
            // succeeds or three tries fail. For example, errors at 2000, 1000 and 500 px leave
            // failed true.
            if (!outOfMemory || attempts >= 3) {
                failed = outOfMemory;
                break;
            }
        }

        Logger3.debug(logTag,
                StringDecoder2.decode("", "")
                        + failed
                        + StringDecoder2.decode("", "")
                        + BitmapUtils.isBitmapValid(bitmap)
        );

        // Failure means there is no valid bitmap or the retries were used up.
        return !BitmapUtils.isBitmapValid(bitmap) || failed;
    }

    private void onLoadFailed() {
        ToastUtils.show(context, context.getString(StringIds2.LOAD_ERROR));
        cancelCrop();
    }

    /**
     * Validity is checked again here before the bitmap is shown, and an invalid one is handled
     * like a load failure.
     */
    private void onLoadFinished() {
        if (!BitmapUtils.isBitmapValid(bitmap)) {
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
            ToastUtils.show(context, context.getString(StringIds2.LOAD_ERROR));
            cancelCrop();
        } else {
            applyCropPreview();

            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

            Logger3.debug(logTag, StringDecoder2.decode("", ""));
        }
    }

    private void loadInBackground() {
        // When destroyed is already set, loading is skipped and nothing is posted; otherwise the
        // results are handed back through ThreadUtils.post.
        if (!destroyed && loadBitmapWithRetry()) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    VideoCropFragment.this.onLoadFailed();
                }
            });
            return;
        }
        if (!destroyed) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    VideoCropFragment.this.onLoadFinished();
                }
            });
        }
    }

    private void startLoading() {
        // Cleared first so the new load is allowed to post its result; each call starts a new
        // plain Thread.
        destroyed = false;
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadInBackground();
            }
        }).start();
    }

    private void confirmCrop() {
        DebugLog2.log(StringDecoder2.decode("", ""));
        ISCropFilter filter = createCropFilter();
        // The transform matrix is attached only when decodeBitmap found nine matrix values, and is
        // skipped when no crop bounds exist.
        if (transformMatrix != null && filter != null) {
            filter.setTransform(transformMatrix);
        }
        // A null filter reaches FilterHolder here the same way a cancel does.
        finishWithFilter(filter);
    }

    private void restoreFilter(Bundle state) {
        // Saved state takes precedence over the fragment arguments.
        if (state != null) {
            cropFilter = state.getParcelable(StringDecoder2.decode("", ""));
        } else if (getArguments() != null) {
            cropFilter = getArguments().getParcelable(StringDecoder2.decode("", ""));
        }
    }

    private void applyCropPreview() {
        // Order matters: the size and the selected option feed the ratio and crop rectangle that
        // setCropBitmap applies, and the list is synced afterwards.
        Dimensions size = computeAspectSize();
        int selectedIndex = findSelectedIndex();
        int ratio = getItemRatio(selectedIndex);
        RectF cropRect = getCropRect(size.getWidth(), size.getHeight());
        setCropBitmap(bitmap, cropRect, ratio, size.getWidth(), size.getHeight());
        selectItem(selectedIndex);
        // -1 is skipped because it names no list position to scroll to.
        if (selectedIndex != -1) {
            thumbnailList.smoothScrollToPosition(selectedIndex);
        }
    }

    private void loadArguments() {
        String uriString = null;
        if (getArguments() != null) {
            uriString = getArguments().getString(StringDecoder2.decode("", ""));
        }

        // Without a URI string, videoUri stays null, but loading still starts.
        if (uriString != null) {
            videoUri = Uri.parse(uriString);
        }
        Logger3.info(logTag, StringDecoder2.decode("", "") + videoUri);
        startLoading();
    }

    private void setupList() {
        aspectPicker = new LayoutSizeTracker(context, true);
        // A resize reapplies the crop preview only once a valid bitmap exists, so layout changes
        // during loading are ignored.
        aspectPicker.attachTo(overlayContainer, new LayoutSizeTracker.SizeChangeListener() {
            @Override
            public void onSizeChanged(LayoutSizeTracker tracker, int width, int height) {
                if (BitmapUtils.isBitmapValid(bitmap)) {
                    applyCropPreview();
                }
            }
        });

        thumbnailList.addItemDecoration(new ItemSpacing(context));
        adapter = new VideoCropAdapter(items);
        thumbnailList.setAdapter(adapter);
        thumbnailList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        cropImageView.setDrawingCacheEnabled(true);
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        new RecyclerItemTouchListener(thumbnailList) {
            @Override
            public void onItemSingleTap(MotionEvent event, RecyclerView.ViewHolder viewHolder, int position) {
                // Negative positions are ignored, and so is a tap on a null option.
                if (position < 0) {
                    return;
                }

                CropOption item = items.get(position);
                if (item == null) {
                    return;
                }

                selectItem(position);
                setCropMode(item.getRatio());
            }
        };
    }

    private CropOption getItem(int index) {
        // Returns null for a missing list or an index outside 0..size-1, so callers can pass -1 or
        // stale positions.
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    private void bindViews(View view) {
        cancelButton = view.findViewById(ViewIds.CANCEL_BUTTON);
        confirmButton = view.findViewById(ViewIds.CONFIRM_BUTTON);
        overlayContainer = view.findViewById(ViewIds.OVERLAY_CONTAINER);
        cropImageView = view.findViewById(ViewIds.CROP_IMAGE_VIEW);
        progressBar = view.findViewById(ViewIds.PROGRESS_BAR);
        thumbnailList = view.findViewById(ViewIds.THUMBNAIL_LIST);
    }

    private void cancelCrop() {
        DebugLog2.log(StringDecoder2.decode("", ""));
        finishWithFilter(null);
    }

    private Bitmap decodeBitmap(int maxSize) {
        Bitmap bitmap = null;
        try {
            // Decodes within a maxSize square; a null decode returns early without touching
            // transformMatrix.
            bitmap = BitmapUtils.decodeUriScaled(context, maxSize, maxSize, videoUri);
            if (bitmap == null) {
                return null;
            }
            Logger3.debug(logTag,
                    StringDecoder2.decode("", "")
                            + maxSize
                            + StringDecoder2.decode("", "")
                            + bitmap.getWidth()
                            + StringDecoder2.decode("", "")
                            + bitmap.getHeight());

            float[] matrixValues = getArguments() != null
                    ? getArguments().getFloatArray(StringDecoder2.decode("", ""))
                    : null;
            // Only a nine-value array is used, the 3x3 form that android.graphics.Matrix.setValues
            // takes, and the transformed bitmap is again bounded by maxSize.
            if (matrixValues != null && matrixValues.length == 9) {
                transformMatrix = new Matrix();
                transformMatrix.setValues(matrixValues);
                bitmap = BitmapUtils.transformBitmapToSize(bitmap, transformMatrix, maxSize, maxSize);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapUtils.recycleBitmap(bitmap);
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    protected VideoCropPresenter createPresenter(FilterMarker filterMarker) {
        return new VideoCropPresenter(filterMarker);
    }

    public void setCropMode(int mode) {
        CropBitmap.applyRatio(cropImageView, items, mode);
    }

    public void setCropBitmap(Bitmap bitmap, RectF cropRect, int ratio, int width, int height) {
        this.bitmap = bitmap;
        CropImageView view = cropImageView;
        // The previous crop rectangle is cleared before CropBitmap applies the ratio and the
        // optional rectangle for the new bitmap.
        cropImageView.resetCropRect();
        new CropBitmap(this.bitmap, width, height).applyTo(view, items, ratio, cropRect);
        Logger3.debug(logTag, StringDecoder2.decode("", "") + this.bitmap);
    }

    @Override
    public void refresh() {
        if (cropImageView != null) {
            cropImageView.invalidate();
        }
    }

    @Override
    protected String getLogTag() {
        return logTag;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed and treated as a cancel, so the fragment closes with a null filter.
        cancelCrop();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.VIDEO_CROP;
    }

    public void selectItem(int index) {
        if (adapter != null) {
            adapter.setSelectedPosition(index);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        items = CropOption.load(this.context);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.CANCEL_BUTTON) {
            cancelCrop();
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
        } else if (id == ViewIds.CONFIRM_BUTTON) {
            confirmCrop();
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loadInBackground checks this flag before it loads and before it posts. The view's image
        // is cleared because its bitmap has just been recycled.
        destroyed = true;
        BitmapUtils.recycleBitmap(bitmap);
        if (cropImageView != null) {
            cropImageView.setImageBitmap(null);
        }

        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A non-null adapter means the views were set up, so the live crop is captured; otherwise
        // the restored filter is saved unchanged.
        if (adapter != null) {
            cropFilter = createCropFilter();
            if (transformMatrix != null && cropFilter != null) {
                cropFilter.setTransform(transformMatrix);
            }
        }

        outState.putParcelable(StringDecoder2.decode("", ""), cropFilter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // restoreFilter runs before loading so the preview can use the saved crop, and setupList
        // creates the size tracker that computeAspectSize needs.
        bindViews(view);
        restoreFilter(savedInstanceState);
        setupList();
        setupListeners();
        loadArguments();
    }

    @Override
    public void onResult(NotchSupport.NotchInfo insetInfo) {
        super.onResult(insetInfo);
        // Applies the reported inset information to the overlay container.
        InsetsUtils.apply(overlayContainer, insetInfo);
    }
}
