/*
 * Brush editing screen for one image, named by a URI string in the launching intent. onCreate
 * builds the canvas and its controller, then posts decoding. A worker thread decodes a
 * screen-fitting bitmap, crops it, optionally filters it and hands it to the main thread, which
 * attaches the canvas centred in the container. A ViewportSizer retries the attachment once the
 * container has a size. Confirm crops the edited image asynchronously and opens ImageEditActivity
 * with the new path; cancel or back opens it without one. The destroyed flag lets a decode still
 * running on the worker thread drop its result after onDestroy.
 */
package com.milelia.screenrecorder.ps.imgbrush;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;

import com.milelia.screenrecorder.gui.filter.ISCropFilter;
import com.milelia.screenrecorder.gui.filter.ISGPUFilter;
import com.milelia.screenrecorder.ps.ImageEditActivity;
import com.milelia.screenrecorder.video.BasePresenterActivity;

import java.util.ArrayList;

import unnamed.ActivityCounter;
import unnamed.BitmapCropper;
import unnamed.BitmapUtils;
import unnamed.BrushCanvasView;
import unnamed.BrushController;
import unnamed.DataSourceHolder;
import unnamed.Dimensions;
import unnamed.DebugLog3;
import unnamed.WorkView;
import unnamed.FragmentUtils;
import unnamed.InsetsUtils;
import unnamed.LabelledWork;
import unnamed.LayoutIds;
import unnamed.Logger3;
import unnamed.MediaFileUtils;
import unnamed.NotchSupport;
import unnamed.SessionHolder;
import unnamed.StringDecoder2;
import unnamed.StringIds2;
import unnamed.ThreadUtils;
import unnamed.ToastUtils;
import unnamed.ViewIds;
import unnamed.ViewportSizer;

public class ImageBrushActivity
        extends BasePresenterActivity<WorkView, LabelledWork> implements View.OnClickListener, WorkView {
    public static final String TAG = StringDecoder2.decode("", "");

    private ImageButton cancelButton;
    private ImageButton confirmButton;
    private ViewGroup container;
    private boolean destroyed = false;
    private View loadingView;
    private ISCropFilter cropFilter;
    private ViewportSizer layoutWatcher;
    private Uri imageUri;
    private BrushCanvasView brushView;
    private BrushController toolController;

    /**
     * Static bridges that let the anonymous callbacks below reach private members.
     */
    static BrushCanvasView getBrushView(ImageBrushActivity activity) {
        return activity.brushView;
    }

    static void releaseTools(ImageBrushActivity activity) {
        activity.releaseResources();
    }

    static void finishWithPath(ImageBrushActivity activity, String path) {
        activity.openImageEditor(path);
    }

    static void layoutBrushView(ImageBrushActivity activity) {
        activity.attachBrushView();
    }

    /**
     * Clears the shared data source and session. Runs from onStop when finishing, from onDestroy,
     * and after a crop result.
     */
    private void releaseResources() {
        DataSourceHolder.getInstance().setSecondary(null);
        SessionHolder.setCurrent(null);
    }

    private void cancelEditing() {
        View loading = this.loadingView;
        // A visible loading view (0 is View.VISIBLE) means decoding or cropping is in progress, so
        // cancel is ignored.
        if (loading != null && loading.getVisibility() == 0) {
            return;
        }
        this.openImageEditor(null);
    }

    /**
     * Decodes within size by size pixels and crops with cropFilter. An out-of-memory error there
     * recycles any partial bitmap and returns null, so only the GPU filter step can pass one on to
     * the caller.
     */
    private Bitmap decodeScaledBitmap(int size) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapUtils.decodeUriScaled(this, size, size, this.imageUri);
            if (bitmap == null) {
                return null;
            }

            bitmap = this.cropFilter.cropBitmap(this.getApplicationContext(), bitmap, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapUtils.recycleBitmap(bitmap);
            return null;
        }

        if (BitmapUtils.isBitmapValid(bitmap)) {
            // The GPU filter from the intent is optional and is applied only to a valid cropped
            // bitmap.
            ISGPUFilter filter = this.getIntent().getParcelableExtra(StringDecoder2.decode("", ""));
            if (filter != null) {
                bitmap = filter.applyFilter(this.getApplicationContext(), bitmap, null);
            }
        }
        return bitmap;
    }

    private void openImageEditor(String path) {
        Intent intent = new Intent();
        intent.setClass(this, ImageEditActivity.class);
        intent.putExtra(StringDecoder2.decode("", ""), true);
        if (this.getIntent() != null) {
            Intent source = this.getIntent();
            // Copies several extras of the launching intent over to the editor, using 0 and false
            // as defaults when they are absent.
            intent.putExtra(StringDecoder2.decode("", ""), source.getStringExtra(StringDecoder2.decode("", "")));
            intent.putExtra(StringDecoder2.decode("", ""), source.getIntExtra(StringDecoder2.decode("", ""), 0));
            intent.putStringArrayListExtra(StringDecoder2.decode("", ""), source.getStringArrayListExtra(StringDecoder2.decode("", "")));
            intent.putExtra(StringDecoder2.decode("", ""), source.getBundleExtra(StringDecoder2.decode("", "")));
            intent.putExtra(StringDecoder2.decode("", ""), source.getBooleanExtra(StringDecoder2.decode("", ""), false));
        }

        // A non-null path is added both as a single string and as a one-element list.
        if (path != null) {
            intent.putExtra(StringDecoder2.decode("", ""), path);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            intent.putStringArrayListExtra(StringDecoder2.decode("", ""), paths);
        }

        // Edit flags from the controller and the canvas are passed on only for whichever of them
        // exists.
        BrushController controller = this.toolController;
        if (controller != null) {
            intent.putExtra(StringDecoder2.decode("", ""), controller.hasEdits());
        }

        BrushCanvasView canvas = this.brushView;
        if (canvas != null) {
            intent.putExtra(StringDecoder2.decode("", ""), canvas.hasEdits());
        }

        // This activity finishes after starting the editor, whether or not a path was given.
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected LabelledWork createPresenter(WorkView view) {
        return new LabelledWork(view);
    }

    @Override
    protected FragmentManager.FragmentLifecycleCallbacks createFragmentCallbacks() {
        return null;
    }

    // Halves the target size after a failed decode; gives up after three out-of-memory attempts.
    private Bitmap decodeFittingBitmap() {
        // The starting size is the larger of the short screen side and the long side minus 114 dp.
        // For example, sides of 1080 and 2340 with 114 dp as 314 px give 2026.
        int size = Math.max(MediaFileUtils.getMinScreenSide(this), MediaFileUtils.getMaxScreenSide(this) - MediaFileUtils.dpToPx(this, 114.0F));

        Logger3.log(TAG, StringDecoder2.decode("", ""));
        boolean outOfMemory = false;
        boolean oomCaught = false;
        int attempts = 0;
        Bitmap bitmap;

        while (true) {
            bitmap = null;
            // A size of zero or below stops the loop with outOfMemory set and no bitmap.
            if (size <= 0) {
                BitmapUtils.recycleBitmap(null);
                outOfMemory = true;
                break;
            }

            try {
                bitmap = this.decodeScaledBitmap(size);
                if (bitmap != null) {
                    break;
                }
            } catch (OutOfMemoryError e) {
                oomCaught = true;
            }

            // A null result with no out-of-memory error also halves size and counts an attempt,
            // but then leaves the loop at once and returns null.
            if (bitmap == null || oomCaught) {
                BitmapUtils.recycleBitmap(bitmap);
                ++attempts;
                size /= 2;
            }

            // oomCaught is never reset, so after one out-of-memory error, later null results keep
            // retrying while attempts stay below 3. Starting from 2026, the sizes tried are 2026,
            // 1013 and 506.
            if (oomCaught && attempts < 3) {
                continue;
            }

            outOfMemory = oomCaught;
            bitmap = null;
            break;
        }

        DebugLog3.logQuietPair(TAG, StringDecoder2.decode("", "") + outOfMemory
                + StringDecoder2.decode("", "") + BitmapUtils.isBitmapValid(bitmap));
        return BitmapUtils.isBitmapValid(bitmap) ? bitmap : null;
    }


    @Override
    public void setupViews() {
        this.cancelButton = (ImageButton) this.findViewById(ViewIds.btn_cancel);
        this.confirmButton = (ImageButton) this.findViewById(ViewIds.btn_apply);
        this.container = (ViewGroup) this.findViewById(ViewIds.drag_layout);
        this.loadingView = this.findViewById(ViewIds.loading_view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.btn_cancel) {
            this.cancelEditing();
        } else if (id == ViewIds.btn_apply) {
            this.onConfirmClicked();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.initFailed) {
            return;
        }

        // The canvas must exist before the controller, which is built around it.
        this.brushView = new BrushCanvasView(this);
        this.toolController = new BrushController(this, this.brushView);
        // decodeScaledBitmap calls this filter without a null check, so the launching intent is
        // expected to carry it.
        this.cropFilter = getIntent().getParcelableExtra(StringDecoder2.decode("", ""));
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.layoutWatcher = new ViewportSizer(this, true);


        this.layoutWatcher.setListener(this.container, new ViewportSizer.SizeChangeListener() {
            @Override
            public void onSizeChanged(ViewportSizer sizer, int width, int height) {
                // Attaches only a canvas that holds a valid bitmap and has no parent yet, that is,
                // one decoded before the container was measured.
                if (ImageBrushActivity.getBrushView(ImageBrushActivity.this) != null
                        && ImageBrushActivity.getBrushView(ImageBrushActivity.this).getParent() == null
                        && BitmapUtils.isBitmapValid(ImageBrushActivity.getBrushView(ImageBrushActivity.this).getBitmap())) {
                    ImageBrushActivity.layoutBrushView(ImageBrushActivity.this);
                }
            }
        });

        String uriString = this.getIntent().getStringExtra(StringDecoder2.decode("", ""));
        if (uriString != null) {
            this.imageUri = Uri.parse(uriString);
        }

        // Decoding starts from a post on the container, after the main-thread work already queued
        // has run.
        this.container.post(new Runnable() {
            @Override
            public void run() {
                ImageBrushActivity.this.startDecoding();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells a decode still running on the worker thread to drop its result.
        this.destroyed = true;
        BrushCanvasView canvas = this.brushView;
        if (canvas != null) {
            canvas.release();
        }

        // 0 is View.VISIBLE and 8 is View.GONE.
        if (this.loadingView.getVisibility() == 0) {
            this.loadingView.setVisibility(8);
        }

        this.releaseResources();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. It is always consumed, even when cancelEditing ignores it
        // during loading.
        if (keyCode == 4) {
            Logger3.log(TAG, StringDecoder2.decode("", ""));
            this.cancelEditing();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resources are released here only when the activity is finishing; onDestroy releases them
        // again.
        if (this.isFinishing()) {
            this.releaseResources();
        }

    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activity_image_brush;
    }

    @Override
    public void onResult(NotchSupport.NotchInfo notchInfo) {
        super.onResult(notchInfo);
        InsetsUtils.applyNotchInsets(this.container, notchInfo);
    }

    private void onBitmapDecoded(Bitmap bitmap) {
        // Ignored once the activity is finishing, and also when there is no canvas.
        if (!this.isFinishing()) {
            if (this.brushView != null) {
                if (BitmapUtils.isBitmapValid(bitmap)) {
                    this.brushView.setBitmap(bitmap);
                    this.attachBrushView();
                    if (this.loadingView.getVisibility() == 0) {
                        this.loadingView.setVisibility(8);
                    }

                } else {
                    ToastUtils.show(this, this.getString(StringIds2.image_load_failed));
                    // The loading view has to be hidden before cancelEditing, which would
                    // otherwise return without doing anything.
                    this.loadingView.setVisibility(8);
                    this.cancelEditing();
                }
            }
        }
    }

    private void decodeInBackground() {
        // Runs on the worker thread. destroyed is checked both before and after the possibly long
        // decode.
        if (this.destroyed) {
            return;
        }

        final Bitmap bitmap = this.decodeFittingBitmap();
        if (this.destroyed) {
            return;
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ImageBrushActivity.this.onBitmapDecoded(bitmap);
            }
        });
    }

    private void startDecoding() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ImageBrushActivity.this.startLoadingThread();
            }
        });
    }

    private void startLoadingThread() {
        // Resets destroyed, shows the loader and decodes on a new plain thread.
        this.destroyed = false;
        this.loadingView.setVisibility(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageBrushActivity.this.decodeInBackground();
            }
        }).start();
    }

    private void onConfirmClicked() {
        View loading = this.loadingView;
        if (loading != null) {
            // A visible loader blocks repeated confirms while work is already running.
            if (loading.getVisibility() == 0) {
                return;
            }

            this.loadingView.setVisibility(0);
        }

        // With no edits from either the controller or the canvas, nothing is cropped. The loader
        // is hidden first so that cancelEditing isn't ignored.
        if (!this.toolController.hasEdits() && !this.brushView.hasEdits()) {
            this.loadingView.setVisibility(8);
            this.cancelEditing();
            return;
        }

        (new BitmapCropper(this.cropFilter)).cropAsync(this.getApplicationContext(), this.imageUri, this.brushView, new BitmapCropper.ResultCallback() {
            @Override
            public void onResult(String path) {
                // The result path goes to the editor before the shared session and data source are
                // cleared.
                ImageBrushActivity.finishWithPath(ImageBrushActivity.this, path);
                ImageBrushActivity.releaseTools(ImageBrushActivity.this);
            }
        });
    }

    private void attachBrushView() {
        BrushCanvasView canvas = this.brushView;
        // Adds the canvas only once. When it is already attached or has no bitmap, the method
        // skips straight to marking the controller ready.
        if (canvas != null && canvas.getParent() == null && this.brushView.getBitmap() != null) {
            int height = this.container.getMeasuredHeight();
            int width = this.container.getMeasuredWidth();
            // An unmeasured container returns early without marking the controller ready; the
            // ViewportSizer listener calls back here once a size arrives.
            if (height <= 0 || width <= 0) {
                return;
            }

            Dimensions size = BrushController.fitSize(width, height, this.brushView.getBitmap().getWidth(), this.brushView.getBitmap().getHeight());
            // Gravity 17 is Gravity.CENTER; index 0 places the canvas beneath the container's
            // other children.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.getWidth(), size.getHeight(), 17);
            this.container.addView(this.brushView, 0, params);
            this.toolController.setViewSize(size);
            this.brushView.invalidate();
        }

        // Reached both after a fresh attach and when the canvas was already attached.
        this.toolController.setReady(true);
    }

    @Override
    public boolean isRemoving() {
        // The activity counts as removing once it is finishing.
        return isFinishing();
    }

    @Override
    public void removeFragment(Class clazz) {
        ActivityCounter.removeFragment(this, clazz);
    }

    @Override
    public boolean isFragmentShowing(Class clazz) {
        return FragmentUtils.isFragmentShowing(this, clazz);
    }
}
